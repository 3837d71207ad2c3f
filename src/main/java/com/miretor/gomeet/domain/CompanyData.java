/*
 * Plain holder for a company's id and name, with a getter and a setter for each and no checks on
 * the values.
 */
package com.miretor.gomeet.domain;

/**
 * 可绑定的公司：编号和名称
 */
public class CompanyData {
	private String companyId;
	private String companyName;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
}
