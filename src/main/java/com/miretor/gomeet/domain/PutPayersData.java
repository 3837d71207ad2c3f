/*
 * Holds one party that can pay wages on someone's behalf: contract name and subcontractor id can
 * be read and written, while companyType can only be set.
 */
package com.miretor.gomeet.domain;

/** 可代付工资的一方 */
public class PutPayersData {
	private String contractName;
	private String subcontractor_id;
	private String companyType;

	public String getContractName() {
		return contractName;
	}
	public void setContractName(String contractName) {
		this.contractName = contractName;
	}
	public String getSubcontractor_id() {
		return subcontractor_id;
	}
	public void setSubcontractor_id(String subcontractor_id) {
		this.subcontractor_id = subcontractor_id;
	}
	public void setCompanyType(String companyType) {
		this.companyType = companyType;
	}
}
