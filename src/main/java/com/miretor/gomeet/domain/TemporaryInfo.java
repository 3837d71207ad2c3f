/*
 * Holds one odd-job posting as plain strings, each with a getter and a setter. Nothing here parses
 * or checks the values, so head count, pay and the start, end and creation times stay as text, and
 * any conversion or ordering check must be done by the caller.
 */
package com.miretor.gomeet.domain;

/**
 * 零活信息
 */
public class TemporaryInfo {
	private String jobId;
	private String projectId;
	private String projectName;
	private String address;
	private String workType;
	/**
	 * Kept as text, so a value that is not a number is stored without complaint.
	 */
	private String workNum;
	/**
	 * startDate and endDate are independent strings; the class keeps no rule between them.
	 */
	private String startDate;
	private String endDate;
	private String createTime;
	/**
	 * pay is text as well; its unit and format are whatever the setter was given.
	 */
	private String pay;
	private String workRequire;

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWorkType() {
		return workType;
	}

	public void setWorkType(String workType) {
		this.workType = workType;
	}

	public String getWorkNum() {
		return workNum;
	}

	public void setWorkNum(String workNum) {
		this.workNum = workNum;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getWorkRequire() {
		return workRequire;
	}

	public void setWorkRequire(String workRequire) {
		this.workRequire = workRequire;
	}
}
