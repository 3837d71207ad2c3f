/*
 * Holds one home-page reminder as a type code and a count, both plain ints.
 */
package com.miretor.gomeet.domain;

/**
 * 首页的一条提醒：类型（1新工友 2承包申请 3工资支付 4签到审核 5零活 6项目经理绑定）和数量
 */
public class Remind {
	private int type;
	private int count;

	/**
	 * Leaves type and count at 0 until the setters are called.
	 */
	public Remind() {
	}

	public Remind(int type, int count) {
		this.type = type;
		this.count = count;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
