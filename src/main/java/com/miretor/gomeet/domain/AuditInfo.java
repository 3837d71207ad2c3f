/*
 * Holds one attendance record for review: who worked (name, team leader flag and name, head
 * image), on which project, how and when they signed in and out, hours and overtime, wage figures
 * and the review state. Every field is public and also has a getter and setter, so callers may
 * reach the same value either way. The one setter with logic is setSignType, which also fills in
 * signTypeName from the sign type code, and toString prints a fixed subset of the fields.
 */
package com.miretor.gomeet.domain;

/**
 * 审核信息
 *          重置toString
 */
public class AuditInfo {

    public String bindimg;

    /**
     * The three income figures are primitive doubles, so an unset value reads as 0.0 rather than
     * null, unlike the boxed Double hour and wage fields.
     */
    public double signbymoentinput; //工效收入
    public double onlysigninput; //签到收入
    public double signinoutinput; //签进提出收入

    public String headImage;

    /**
     * The team leader flag is kept as a String; nothing here converts it to a boolean.
     */
    public String isTeamLeader;
    public String teamLeaderName;

    public String getSignimg() {
        return signimg;
    }

    public void setSignimg(String signimg) {
        this.signimg = signimg;
    }


    public String getSignoutimg() {
        return signoutimg;
    }

    public void setSignoutimg(String signoutimg) {
        this.signoutimg = signoutimg;
    }

    public double getSignbymoentinput() {
        return signbymoentinput;
    }

    public void setSignbymoentinput(double signbymoentinput) {
        this.signbymoentinput = signbymoentinput;
    }

    public double getOnlysigninput() {
        return onlysigninput;
    }

    public void setOnlysigninput(double onlysigninput) {
        this.onlysigninput = onlysigninput;
    }

    public double getSigninoutinput() {
        return signinoutinput;
    }

    public void setSigninoutinput(double signinoutinput) {
        this.signinoutinput = signinoutinput;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getBindimg() {
        return bindimg;
    }

    public void setBindimg(String bindimg) {
        this.bindimg = bindimg;
    }

    /**
     * Both image fields, like bindimg and headImage, are left out of toString.
     */
    public String signimg;
    public String signoutimg;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String date;

    public String getIsTeamLeader() {
        return isTeamLeader;
    }

    public void setIsTeamLeader(String isTeamLeader) {
        this.isTeamLeader = isTeamLeader;
    }
    public String getTeamLeaderName() {
        return teamLeaderName;
    }

    public void setTeamLeaderName(String teamLeaderName) {
        this.teamLeaderName = teamLeaderName;
    }


    /**
     * signMode is a free String; unlike signType, no name is derived from it.
     */
    public String getSignMode() {
        return signMode;
    }

    public void setSignMode(String signMode) {
        this.signMode = signMode;
    }

    public Double getSignHours() {
        return signHours;
    }

    public void setSignHours(Double signHours) {
        this.signHours = signHours;
    }

    public Double getOvertime() {
        return overtime;
    }

    public void setOvertime(Double overtime) {
        this.overtime = overtime;
    }

    public String getCheckinTime() {
        return checkinTime;
    }

    public void setCheckinTime(String checkinTime) {
        this.checkinTime = checkinTime;
    }

    public String getCheckoutTime() {
        return checkoutTime;
    }

    public void setCheckoutTime(String checkoutTime) {
        this.checkoutTime = checkoutTime;
    }

    /**
     * payPerWork, signWages and confirmWages are stored separately; nothing here multiplies days
     * by daily pay.
     */
    public Double getPayPerWork() {
        return payPerWork;
    }

    public void setPayPerWork(Double payPerWork) {
        this.payPerWork = payPerWork;
    }

    /**
     * confirmHours and signHours are independent fields; setting one never changes the other.
     */
    public Double getConfirmHours() {
        return confirmHours;
    }

    public void setConfirmHours(Double confirmHours) {
        this.confirmHours = confirmHours;
    }

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }


    /**
     * signHours, overtime, payPerWork and confirmHours are boxed Double, so they stay null until
     * set, and unboxing an unset one into a double throws NullPointerException.
     */
    public String signMode;        //签到模式
    public Double signHours;       //签到时间 天数
    public Double overtime;        //加班时间

    public String checkinTime;        //第一次打卡时间
    public String checkoutTime;        // 最后一次打卡时间

    public Double payPerWork;      //日工资
    public Double confirmHours;       //确认时间 天数
    /**
     * checkState is a primitive int, so an unset record reports 0; stateName is a separate field
     * and is not derived from this number.
     */
    public int checkState;             //审核状态编号



    /**
     * 考勤ID
     */
    public String attendanceId;
    /**
     * 项目名称
     */
    public String projectName;
    /**
     * 姓名
     */
    public String name;
    /**
     * 签到方式
     */
    public String signType;
    /**
     * 签到方式名称
     */
    public String signTypeName;

    public String getSignTypeName() {
        return signTypeName;
    }

    /**
     * Writes the name directly; a later setSignType call with code 01, 02 or 03 overwrites it,
     * while any other code leaves it as is.
     */
    public void setSignTypeName(String signTypeName) {
        this.signTypeName = signTypeName;
    }

    /**
     * 工资
     */
    public Double signWages;
    /**
     * 确认工资
     */
    public Double confirmWages;
    /**
     * 工作内容
     */
    public String workContent;
    /**
     * 状态名称
     */
    public String stateName;
    /**
     * 考勤ID
     *
     * @return attendanceId 考勤ID
     */
    public String getAttendanceId() {
        return attendanceId;
    }

    /**
     * 考勤ID
     *
     * @param attendanceId
     */
    public void setAttendanceId(String attendanceId) {
        this.attendanceId = attendanceId;
    }

    /**
     * 项目名称
     *
     * @return projectName 项目名称
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * 项目名称
     *
     * @param projectName
     */
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * 姓名
     *
     * @return name 姓名
     */
    public String getName() {
        return name;
    }

    /**
     * 姓名
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 签到方式
     *
     * @return signType 签到方式
     */
    public String getSignType() {
        return signType;
    }

    /**
     * 签到方式，同时设置签到方式名称
     *
     * @param signType
     */
    public void setSignType(String signType) {

        // signType is stored before the lookup, so a null argument is kept even though the first
        // equals call below then throws.
        this.signType = signType;


        // Maps codes 01, 02 and 03 to their display names; for any other code signTypeName keeps
        // whatever it held before, such as a name set for an earlier code.
        if (signType.equals("01")) {

            signTypeName = "微信签到";
        } else if (signType.equals("02")) {

            signTypeName = "短信签到";
        } else if (signType.equals("03")) {

            signTypeName = "NFC签到";
        }
    }

    /**
     * 工资
     *
     * @return signWages 工资
     */
    public Double getSignWages() {
        return signWages;
    }

    /**
     * 工资
     *
     * @param signWages
     */
    public void setSignWages(Double signWages) {
        this.signWages = signWages;
    }

    /**
     * 确认工资
     *
     * @return confirmWages 确认工资
     */
    public Double getConfirmWages() {
        return confirmWages;
    }

    /**
     * 确认工资
     *
     * @param confirmWages
     */
    public void setConfirmWages(Double confirmWages) {
        this.confirmWages = confirmWages;
    }

    /**
     * 工作内容
     *
     * @return workContent 工作内容
     */
    public String getWorkContent() {
        return workContent;
    }

    /**
     * 工作内容
     *
     * @param workContent
     */
    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }

    /**
     * 状态名称
     *
     * @return stateName 状态名称
     */
    public String getStateName() {
        return stateName;
    }

    /**
     * 状态名称
     *
     * @param stateName
     */
    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    @Override
    public String toString() {
        // Omits bindimg, headImage, signimg, signoutimg, date, the team leader fields and the
        // three income doubles, so those never appear in this output.
        return "AuditInfo [attendanceId=" + attendanceId + ", projectName=" + projectName + ", name=" + name + ", signType=" + signType + ", signTypeName=" + signTypeName + ", signWages=" + signWages + ", confirmWages=" + confirmWages + ", workContent=" + workContent + ", signMode=" + signMode + ", signHours=" + signHours + ", overtime=" + overtime + ", checkinTime=" + checkinTime + ", checkoutTime=" + checkoutTime + ", payPerWork=" + payPerWork + ", confirmHours=" + confirmHours + ", stateName=" + stateName + ", checkState=" + checkState + "]";
    }

}
