/*
 * Mutable record of one wage payout that the code fills and reads only through accessors: process
 * and payment ids, project, subcontractor and contract, pay month, amount, payout state and date,
 * plus an application state with its display name. The class runs no checks and has no logic apart
 * from toString.
 */
package com.miretor.gomeet.domain;

public class WageGist {
    private String processId;
    private String subcontractorId;
    private String contractName;
	/** 01待发放，02已发放 */
	public static final String unPayed = "01";
	/** 01待发放，02已发放 */
	public static final String hasPayed = "02";
	/**
	 * Display labels that go with the codes above. Nothing in this class maps a code to its label,
	 * so callers must pair payState with the right text themselves.
	 */
	public static final String STATE_UNPAYED = "待发放";
	public static final String STATE_HASPAYED = "已发放";
	
	//发放的ID
	private String payId;
	//项目ID
	private String projectId;
	//项目名称
	private String projectName;
	//发放年月
	private String payMonth;
	//工资金额
	private double payoffAmt;
	//发放状态（发放状态01待发放，02已发放，）
	private String payState;
	//发放日期
	private String payDate;
    /**
     * The application state code and its readable name are set separately, and nothing here keeps
     * the two in step.
     */
    private String applyState;
    private String applyStateName;
	
	
	
	public String getProcessId() {
		return processId;
	}
	public void setProcessId(String processId) {
		this.processId = processId;
	}
	public String getSubcontractorId() {
		return subcontractorId;
	}
	public void setSubcontractorId(String subcontractorId) {
		this.subcontractorId = subcontractorId;
	}
	public String getContractName() {
		return contractName;
	}
	public void setContractName(String contractName) {
		this.contractName = contractName;
	}
	public String getPayId() {
		return payId;
	}
	public void setPayId(String payId) {
		this.payId = payId;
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
	public String getPayMonth() {
		return payMonth;
	}
	public void setPayMonth(String payMonth) {
		this.payMonth = payMonth;
	}
	/**
	 * The amount is a plain double, so fractional values are binary floating point, and the class
	 * rounds nothing.
	 */
	public double getPayoffAmt() {
		return payoffAmt;
	}
	public void setPayoffAmt(double payoffAmt) {
		this.payoffAmt = payoffAmt;
	}
	public String getPayState() {
		return payState;
	}
	public void setPayState(String payState) {
		this.payState = payState;
	}
	public String getPayDate() {
		return payDate;
	}
	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}
	@Override
	public String toString() {
		// Every field except processId is printed, and not in declaration order.
		return "WageGist [payId=" + payId + ", projectId=" + projectId
				+ ", projectName=" + projectName + ", subcontractorId="
				+ subcontractorId + ", contractName="
				+ contractName + ", payMonth="
				+ payMonth + ", payoffAmt=" + payoffAmt + ", payState="
				+ payState + ", payDate=" + payDate + ", applyState="
				+ applyState + ", applyStateName=" + applyStateName + "]";
	}
	public String getApplyState() {
		return applyState;
	}
	public void setApplyState(String applyState) {
		this.applyState = applyState;
	}
	public String getApplyStateName() {
		return applyStateName;
	}
	public void setApplyStateName(String applyStateName) {
		this.applyStateName = applyStateName;
	}
}
