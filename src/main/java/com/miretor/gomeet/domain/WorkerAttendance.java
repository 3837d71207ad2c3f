/*
 * Holds one day of a worker's attendance: the date as a string, the sign count, the raw attendance
 * state and the list of per-project sign-ins.
 */
package com.miretor.gomeet.domain;

import java.util.List;

/**
 * 工人某一天的出勤：日期、签到次数、出勤状态（1、2待确认、3已确认）和当天各工程的签到
 */
public class WorkerAttendance {
	private String signDate;
	private int signCount;
	private String attendanceState;
	/**
	 * Stays null until setmDayAttendance is called, and the getter returns the stored reference,
	 * so callers share the same list.
	 */
	private List<DayAttendance> mDayAttendance;

	public String getSignDate() {
		return signDate;
	}

	public void setSignDate(String signDate) {
		this.signDate = signDate;
	}

	public int getSignCount() {
		return signCount;
	}

	public void setSignCount(int signCount) {
		this.signCount = signCount;
	}

	public String getAttendanceState() {
		return attendanceState;
	}

	public void setAttendanceState(String attendanceState) {
		this.attendanceState = attendanceState;
	}

	public List<DayAttendance> getmDayAttendance() {
		return mDayAttendance;
	}

	public void setmDayAttendance(List<DayAttendance> mDayAttendance) {
		this.mDayAttendance = mDayAttendance;
	}
}
