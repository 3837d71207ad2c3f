/*
 * Holds one sub project row: the project and its parent, the contractor, contract names and
 * amount, state codes, and details of the parent contract such as its company, contact person,
 * phone and approval state. Each field is private with a plain getter and setter, except that
 * getParContractCmp and setParContractCmp share parCompanyName with getParCompanyName and
 * setParCompanyName. Unlike SharingContractData it does not implement Serializable.
 */
package com.miretor.gomeet.domain;

public class SubProjectData {
    //项目名称
    private String projectName;
    //工程id
    private String projectId;

    /**
     * newSubprojects and newSubproject are two separate int fields with nearly the same name;
     * setting one leaves the other at its own value, 0 by default.
     */
    public int getNewSubprojects() {
        return newSubprojects;
    }

    public void setNewSubprojects(int newSubprojects) {
        this.newSubprojects = newSubprojects;
    }

    //    是否是待审核状态
    private int newSubprojects;

    //    是否存在未审核的合同名称（存在主项目审核通过，子项目待审核的状态）
    private String parCompanyName;

    /**
     * parCompanyName can be written through two setters and the last one wins, e.g.
     * setParCompanyName("A") then setParContractCmp("B") makes both getters return B.
     */
    public String getParCompanyName() {
        return parCompanyName;
    }

    public void setParCompanyName(String parCompanyName) {
        this.parCompanyName = parCompanyName;
    }

    public String getParContractMan() {
        return parContractMan;
    }

    public void setParContractMan(String parContractMan) {
        this.parContractMan = parContractMan;
    }

    //    是否存在未审核的联系人名称（存在主项目审核通过，子项目待审核的状态）
    private String parContractMan;

    /**
     * parApprovalState is a raw String code; nothing here compares it to 4 or derives the parent
     * names from it.
     */
    public String getParApprovalState() {
        return parApprovalState;
    }

    public void setParApprovalState(String parApprovalState) {
        this.parApprovalState = parApprovalState;
    }

    //      父合同审核状态 不为4的时候 计算名称 和联系人的时候使用
    private String parApprovalState;

    /**
     * isAllowModify is a String flag and is not tied to approvalState or parApprovalState here.
     */
    public String getIsAllowModify() {
        return isAllowModify;
    }

    public void setIsAllowModify(String isAllowModify) {
        this.isAllowModify = isAllowModify;
    }

    private String isAllowModify;

    public String getUndertakeMonitor() {
        return undertakeMonitor;
    }

    public void setUndertakeMonitor(String undertakeMonitor) {
        this.undertakeMonitor = undertakeMonitor;
    }

    private String undertakeMonitor;

    /**
     * Reads newSubproject, not newSubprojects; check which of the two a caller fills before
     * changing either.
     */
    public int getNewSubproject() {
        return newSubproject;
    }

    public void setNewSubproject(int newSubproject) {
        this.newSubproject = newSubproject;
    }

    //    是否是待审核状态
    private int newSubproject;

    /**
     * Reads parCompanyName, the same field as getParCompanyName.
     */
    public String getParContractCmp() {
        return parCompanyName;
    }

    /**
     * Writes parCompanyName, the same field as setParCompanyName.
     */
    public void setParContractCmp(String parContractCmp) {
        this.parCompanyName = parContractCmp;
    }


    /**
     * parContractPhone is stored apart from parContractMan; neither setter touches the other.
     */
    public String getParContractPhone() {
        return parContractPhone;
    }

    public void setParContractPhone(String parContractPhone) {
        this.parContractPhone = parContractPhone;
    }

    //    联系人电话
    private String parContractPhone;

    //    承包单位名称
    private String subcontractorName;

    //    项目名称
    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    //    项目Id
    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    //    承包单位名称
    public String getSubcontractorName() {
        return subcontractorName;
    }

    public void setSubcontractorName(String subcontractorName) {
        this.subcontractorName = subcontractorName;
    }

//  子项目Id
    private String subProjectId;

    public String getSubProjectId() {
        return subProjectId;
    }

    public void setSubProjectId(String subProjectId) {
        this.subProjectId = subProjectId;
    }

//          子项目名称
    private String contractName;

//    合同状态 父
    private String projectState;

    /**
     * contractName and contractNanme are different fields with separate accessors; toString prints
     * both.
     */
    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    /**
     * projectState and subProjectState are independent String codes.
     */
    public String getProjectState() {
        return projectState;
    }

    public void setProjectState(String projectState) {
        this.projectState = projectState;
    }

    public String getSubcontractorId() {
        return subcontractorId;
    }

    public void setSubcontractorId(String subcontractorId) {
        this.subcontractorId = subcontractorId;
    }

    //    承包单位Id
    private String subcontractorId;
    //      合同名称
    private String contractNanme;
//      合同金额
    private Double projectPay;

    //    子项目状态（1 终止 0 进行中）
    private String subProjectState;

    public String getSubProjectState() {
        return subProjectState;
    }

    public void setSubProjectState(String subProjectState) {
        this.subProjectState = subProjectState;
    }

    public String getContractNanme() {
        return contractNanme;
    }

    public void setContractNanme(String contractNanme) {
        this.contractNanme = contractNanme;
    }

    /**
     * projectPay is a boxed Double, null until set.
     */
    public Double getProjectPay() {
        return projectPay;
    }

    public void setProjectPay(Double projectPay) {
        this.projectPay = projectPay;
    }

    private String projectScope;
    public String getProjectScope() {
        return projectScope;
    }
    public void setProjectScope(String projectScope) {
        this.projectScope = projectScope;
    }

    private String projectCode;

    /**
     * isFirstLevel is a String code, and parentProjectId is stored regardless of it.
     */
    public String getIsFirstLevel() {
        return isFirstLevel;
    }

    public void setIsFirstLevel(String isFirstLevel) {
        this.isFirstLevel = isFirstLevel;
    }

    public String getParentProjectId() {
        return parentProjectId;
    }

    public void setParentProjectId(String parentProjectId) {
        this.parentProjectId = parentProjectId;
    }

    private String isFirstLevel;
    private String parentProjectId;

    /**
     * parContractName is a further contract name field, distinct from contractName, contractNanme
     * and parCompanyName.
     */
    public String getParContractName() {
        return parContractName;
    }

    public void setParContractName(String parContractName) {
        this.parContractName = parContractName;
    }

    private String parContractName;


    public String getApprovalState() {
        return approvalState;
    }

    public void setApprovalState(String approvalState) {
        this.approvalState = approvalState;
    }

    private String approvalState;

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    @Override
    public String toString() {
        // Leaves out newSubprojects, newSubproject, parCompanyName, parContractMan,
        // parApprovalState, parContractPhone, isAllowModify, undertakeMonitor and
        // subcontractorName, so those never show in this output.
        return "SubProjectData [projectName=" + projectName + ", projectId=" + projectId + ", subcontractorId=" + subcontractorId + ", subProjectId=" + subProjectId + ", contractNanme=" + contractNanme + ", projectPay=" + projectPay + ", subProjectState=" + subProjectState + ", projectScope=" + projectScope + ", projectState=" + projectState + ", projectCode=" + projectCode + ", isFirstLevel=" + isFirstLevel + ", parentProjectId=" + parentProjectId + ", parContractName=" + parContractName + ", contractName=" + contractName + ", approvalState=" + approvalState + "]";
    }
}
