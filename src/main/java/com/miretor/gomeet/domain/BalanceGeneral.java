/*
 * Read-only holder for one open declaration of a project; its fields have getters but no setters,
 * and the months and state stay as unparsed strings.
 */
package com.miretor.gomeet.domain;

/** 一个项目未结算的劳务费申报：起止月份和状态（00待提交，01审核中，03驳回） */
public class BalanceGeneral {
	private String launchId;
	private String projectName;
	private String startMonth;
	private String endMonth;
	private String state;

	public String getLaunchId() {
		return launchId;
	}
	public String getProjectName() {
		return projectName;
	}
	public String getStartMonth() {
		return startMonth;
	}
	public String getEndMonth() {
		return endMonth;
	}
	public String getState() {
		return state;
	}
}
