/*
 * Roll-call entry that turns its raw sign mode and sign state codes into display labels.
 */
package com.miretor.gomeet.domain;

/**
 * 点名列表中的工人：姓名、签到方式（01金额签到、02只签到、03签到签出）和签到状态（1已签到、0未签到）
 */
public class CheckWorkerData {
	private String name;
	private String signMode;
	private String signState;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSignMode(String signMode) {
		this.signMode = signMode;
	}

	public void setSignState(String signState) {
		this.signState = signState;
	}

	public String getSignModeType() {
		// Any mode other than "01", "02" or "03", null included, yields an empty label.
		return "01".equals(signMode) ? "金额签到" : "02".equals(signMode) ? "只签到" : "03".equals(signMode) ? "签到签出" : "";
	}

	public String getSignStateType() {
		// Only "1" counts as signed in; null or any other value shows as not signed in.
		return "1".equals(signState) ? "已签到" : "未签到";
	}
}
