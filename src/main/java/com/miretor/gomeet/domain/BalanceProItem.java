/*
 * Read-only holder for a settled declaration period, like BalanceGeneral without the project name;
 * months and state stay as strings.
 */
package com.miretor.gomeet.domain;

/** 一个项目已结算的申报期间：起止月份和状态 */
public class BalanceProItem {
	private String launchId;
	private String startMonth;
	private String endMonth;
	private String state;

	public String getLaunchId() {
		return launchId;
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
