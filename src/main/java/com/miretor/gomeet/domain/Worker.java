/*
 * Holds a worker's profile, team-leader link, bank details and sign-in settings. Most fields are
 * private strings with getters and setters. name is also a public field, so it can be read or
 * written without the accessors. The team-leader flag is stored as a raw string and turned into a
 * boolean by isTeamLeader.
 */
package com.miretor.gomeet.domain;

/**
 * 工人
 */
public class Worker {
	/**
	 * Public, and also exposed by getName and setName; both routes touch the same field.
	 */
	public String name;
	private String workerId;
	private String headImage;
	/**
	 * Raw flag; getIsTeamLeader returns it unchanged, while isTeamLeader interprets it.
	 */
	private String isTeamLeader;
	private String leaderName;
	/**
	 * Has a setter but no getter.
	 */
	private String teamLeaderId;
	private String teamLeaderName;
	private String sex;
	/**
	 * Age is kept as text, not as a number.
	 */
	private String age;
	private String phone;
	private String idNumber;
	private String bankName;
	private String bankCardid;
	/**
	 * Has a setter but no getter in this class.
	 */
	private String workerState;
	private String signmodle;
	/**
	 * signpay, workHours and halfWorkHours are doubles that stay 0 until set.
	 */
	private double signpay;
	private double workHours;
	private double halfWorkHours;

	public boolean isTeamLeader() {
		// Only "1" means team leader; null or any other value gives false.
		return "1".equals(isTeamLeader);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWorkerId() {
		return workerId;
	}

	public void setWorkerId(String workerId) {
		this.workerId = workerId;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getIsTeamLeader() {
		return isTeamLeader;
	}

	public void setIsTeamLeader(String isTeamLeader) {
		this.isTeamLeader = isTeamLeader;
	}

	public String getLeaderName() {
		return leaderName;
	}

	public void setLeaderName(String leaderName) {
		this.leaderName = leaderName;
	}

	public void setTeamLeaderId(String teamLeaderId) {
		this.teamLeaderId = teamLeaderId;
	}

	public String getTeamLeaderName() {
		return teamLeaderName;
	}

	public void setTeamLeaderName(String teamLeaderName) {
		this.teamLeaderName = teamLeaderName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCardid() {
		return bankCardid;
	}

	public void setBankCardid(String bankCardid) {
		this.bankCardid = bankCardid;
	}

	public void setWorkerState(String workerState) {
		this.workerState = workerState;
	}

	public String getSignmodle() {
		return signmodle;
	}

	public void setSignmodle(String signmodle) {
		this.signmodle = signmodle;
	}

	public double getSignpay() {
		return signpay;
	}

	public void setSignpay(double signpay) {
		this.signpay = signpay;
	}

	public double getWorkHours() {
		return workHours;
	}

	public void setWorkHours(double workHours) {
		this.workHours = workHours;
	}

	public double getHalfWorkHours() {
		return halfWorkHours;
	}

	public void setHalfWorkHours(double halfWorkHours) {
		this.halfWorkHours = halfWorkHours;
	}
}
