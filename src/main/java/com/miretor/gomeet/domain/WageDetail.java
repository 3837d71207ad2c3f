/*
 * Holds one worker's row of a pay sheet. Days worked is an int and every amount is a double; the
 * class does no arithmetic, so it keeps no rule tying wages, paid, paying, unpaid and the amount
 * to pay now together.
 */
package com.miretor.gomeet.domain;

/** 工资单里一个工人的一行：应发、已发、发放中、未发和本次发放金额 */
public class WageDetail {
	private String workerId;
	private String name;
	private int days;
	private double wages;
	private double haspay;
	private double payingAmt;
	private double nopay;
	private double payAmt;

	public String getWorkerId() {
		return workerId;
	}
	public void setWorkerId(String workerId) {
		this.workerId = workerId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getDays() {
		return days;
	}
	public void setDays(int days) {
		this.days = days;
	}
	public double getWages() {
		return wages;
	}
	public void setWages(double wages) {
		this.wages = wages;
	}
	public double getHaspay() {
		return haspay;
	}
	public void setHaspay(double haspay) {
		this.haspay = haspay;
	}
	public double getPayingAmt() {
		return payingAmt;
	}
	public void setPayingAmt(double payingAmt) {
		this.payingAmt = payingAmt;
	}
	public double getNopay() {
		return nopay;
	}
	public void setNopay(double nopay) {
		this.nopay = nopay;
	}
	public double getPayAmt() {
		return payAmt;
	}
	/**
	 * payAmt is the one amount this row carries for the current payout; like the others, it is
	 * stored exactly as given.
	 */
	public void setPayAmt(double payAmt) {
		this.payAmt = payAmt;
	}
}
