/*
 * Holds one worker's amounts inside a subcontractor declaration.
 */
package com.miretor.gomeet.domain;

/** 一个分包商申报里一个工人的应发、已发和申报金额 */
public class BalanceWorker {
	private String workerId;
	private String name;
	private double wages;
	private double haspay;
	private double applyAmt;

	public String getWorkerId() {
		return workerId;
	}
	public String getName() {
		return name;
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
	/**
	 * Only applyAmt has a setter; the class offers no way to change the other values once the
	 * object exists.
	 */
	public void setApplyAmt(double applyAmt) {
		this.applyAmt = applyAmt;
	}
}
