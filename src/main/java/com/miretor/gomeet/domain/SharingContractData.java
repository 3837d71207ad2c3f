/*
 * Serializable record of a contract shared on a project: project, parent and sub project ids, the
 * subcontractor, contract name and amount, a contact phone and several state flags kept as string
 * codes. Implementing Serializable lets a whole record be written with Java serialization.
 */
package com.miretor.gomeet.domain;

import java.io.Serializable;

public class SharingContractData implements Serializable {
    //项目Id
    private String projectId;

//    承包方公司名称
    private String subcontractorName;

    //项目名称
    private String projectName;

    /**
     * projectId is separate from parentProjectId and subProjectId; no setter here copies one into
     * another.
     */
    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

//    承包方公司id
    private String subcontractorId;

//     判断主项目还是子项目
    private String isFirstLevel;

//    主项目Id
    private String parentProjectId;

//    子项目Id
    private String subProjectId;
//      合同名称
    private String contractNanme;
//      合同金额
    private Double projectPay;

//    子项目状态（1 终止 0 进行中）
    private String subProjectState;

//  主项目状态（1 项目结束 2项目未结束）
    private String ParentProjectState;

//  是否可以修改（1 则已申请过停工，不可以修改）
    private String approvalState;

    public String getContractPhone() {
        return contractPhone;
    }

    public void setContractPhone(String contractPhone) {
        this.contractPhone = contractPhone;
    }

    //    联系人电话
    private String contractPhone;

    //    项目工期是否有效 暂参照投标时成本分析 1为到期  0为未到期
    private String projectState;

    //项目名称
    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getParentProjectState() {
        return ParentProjectState;
    }

    /**
     * The field name starts with a capital letter, so the assignment needs no this; the lower-case
     * parameter does not shadow it.
     */
    public void setParentProjectState(String parentProjectState) {
        ParentProjectState = parentProjectState;
    }

    public String getProjectState() {
        return projectState;
    }

    public void setProjectState(String projectState) {
        this.projectState = projectState;
    }

    public String getSubcontractorName() {
        return subcontractorName;
    }

    public void setSubcontractorName(String subcontractorName) {
        this.subcontractorName = subcontractorName;
    }

    public String getSubcontractorId() {
        return subcontractorId;
    }

    public void setSubcontractorId(String subcontractorId) {
        this.subcontractorId = subcontractorId;
    }
    /**
     * isFirstLevel is a String code, not a boolean; parentProjectId and subProjectId are kept
     * whatever its value.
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

    public String getSubProjectId() {
        return subProjectId;
    }

    public void setSubProjectId(String subProjectId) {
        this.subProjectId = subProjectId;
    }

    public String getContractNanme() {
        return contractNanme;
    }

    public void setContractNanme(String contractNanme) {
        this.contractNanme = contractNanme;
    }

    /**
     * projectPay is a boxed Double, so it is null until set.
     */
    public Double getProjectPay() {
        return projectPay;
    }

    public void setProjectPay(Double projectPay) {
        this.projectPay = projectPay;
    }

    /**
     * Returned as the raw String code; callers compare it themselves, and no value outside the
     * documented codes is rejected.
     */
    public String getSubProjectState() {
        return subProjectState;
    }

    public void setSubProjectState(String subProjectState) {
        this.subProjectState = subProjectState;
    }

    /**
     * Stored as a raw code; no setter in this class checks it, so the other fields can still be
     * changed when it reads 1.
     */
    public String getApprovalState() {
        return approvalState;
    }

    public void setApprovalState(String approvalState) {
        this.approvalState = approvalState;
    }

    /**
     * projectScope is declared near the end but is still included in toString.
     */
    private String projectScope;

    public String getProjectScope() {
        return projectScope;
    }

    public void setProjectScope(String projectScope) {
        this.projectScope = projectScope;
    }

    @Override
    public String toString() {
        // Prints every field except projectName and contractPhone, so those two never appear in
        // this output.
        return "SharingContractData [projectId=" + projectId + ", subcontractorName=" + subcontractorName + ", subcontractorId=" + subcontractorId + ", isFirstLevel=" + isFirstLevel + ", parentProjectId=" + parentProjectId + ", subProjectId=" + subProjectId + ", contractNanme=" + contractNanme + ", projectPay=" + projectPay + ", subProjectState=" + subProjectState + ", ParentProjectState=" + ParentProjectState + ", approvalState=" + approvalState + ", projectScope=" + projectScope + ", projectState=" + projectState + "]";
    }
}
