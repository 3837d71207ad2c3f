/*
 * Holds one project sign-in within a day as raw strings; the class has setters but no getters, so
 * nothing here reads the values back.
 */
package com.miretor.gomeet.domain;

/**
 * 一天中在某工程的签到
 */
public class DayAttendance {
	private String signState;
	private String projectId;
	private String projectName;
	private String projectAddress;

	public void setSignState(String signState) {
		this.signState = signState;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void setProjectAddress(String projectAddress) {
		this.projectAddress = projectAddress;
	}
}
