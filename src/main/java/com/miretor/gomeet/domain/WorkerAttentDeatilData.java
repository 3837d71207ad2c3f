/*
 * Holds one sign-in record shown by WorkerAttenDetailAdapter, which reads the project and
 * subcontractor names, both wage values and the state code.
 */
package com.miretor.gomeet.domain;

/**
 * 工人签到详情中的一条签到
 */
public class WorkerAttentDeatilData {
	private String projectName;
	private String subcontractorName;
	private String contractName;
	/**
	 * Wages are strings; the adapter appends the 元 suffix directly, so whatever text is set here
	 * is shown unchanged.
	 */
	private String signWages;
	private String confirmWages;
	private String signState;

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getSubcontractorName() {
		return subcontractorName;
	}

	public void setSubcontractorName(String subcontractorName) {
		this.subcontractorName = subcontractorName;
	}

	/**
	 * contractName has a setter but no getter, so the adapter never reads it.
	 */
	public void setContractName(String contractName) {
		this.contractName = contractName;
	}

	public String getSignWages() {
		return signWages;
	}

	public void setSignWages(String signWages) {
		this.signWages = signWages;
	}

	public String getConfirmWages() {
		return confirmWages;
	}

	public void setConfirmWages(String confirmWages) {
		this.confirmWages = confirmWages;
	}

	public String getSignState() {
		return signState;
	}

	public void setSignState(String signState) {
		this.signState = signState;
	}
}
