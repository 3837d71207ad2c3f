/*
 * Read-only holder for one subcontractor's figures in a declaration: it has only getters, the
 * amounts are doubles and the state is a raw string code.
 */
package com.miretor.gomeet.domain;

/** 一个申报期间里一个分包商的申报：应发、已发、申报金额和状态 */
public class BalanceDetail {
	/**
	 * launchId is also a field of BalanceGeneral and BalanceProItem.
	 */
	private String launchId;
	private String subcontractorId;
	private String subcontractorName;
	private double wages;
	private double haspay;
	private double applyAmt;
	private String state;

	public String getLaunchId() {
		return launchId;
	}
	public String getSubcontractorId() {
		return subcontractorId;
	}
	public String getSubcontractorName() {
		return subcontractorName;
	}
	public double getWages() {
		return wages;
	}
	public double getHaspay() {
		return haspay;
	}
	public double getApplyAmt() {
		return applyAmt;
	}
	public String getState() {
		return state;
	}
}
