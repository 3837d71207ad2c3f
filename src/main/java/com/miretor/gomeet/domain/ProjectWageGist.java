/*
 * Groups one project's wage sheet: its id, name, total amount, apply state name and a list of
 * WageGist entries.
 */
package com.miretor.gomeet.domain;

import java.util.ArrayList;
import java.util.List;

public class ProjectWageGist {

    private String projectId;   //工程id
    private String projectName; //工程名称
    private double totalAmt;    //总额
    private String applyStateName; //状态名称
    /**
     * Starts as an empty list, so getList returns null only after setList has stored null.
     */
    private List<WageGist> list = new ArrayList<WageGist>(); //工资单list


    @Override
    public String toString() {
        return "ProjectWageGist [projectId=" + projectId + ", projectName=" + projectName + ", totalAmt=" + totalAmt + ", applyStateName=" + applyStateName + ", list=" + list + "]";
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

    /**
     * totalAmt is stored as given; nothing here sums the list entries.
     */
    public double getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(double totalAmt) {
        this.totalAmt = totalAmt;
    }

    public String getApplyStateName() {
        return applyStateName;
    }

    public void setApplyStateName(String applyStateName) {
        this.applyStateName = applyStateName;
    }

    public List<WageGist> getList() {
        return list;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getList.
     */
    public void setList(List<WageGist> list) {
        this.list = list;
    }
}
