/*
 * Holds one calendar cell. getNumber returns the sign count, which has no other getter, and
 * getState returns the same field as getAttendanceState, so both names always give the same value.
 */
package com.miretor.gomeet.domain;

import java.util.List;

/**
 * 日历中的一格：日、日期（yyyy-MM-dd）、当天的出勤状态和签到次数
 */
public class MyDateData {
	private String day;
	private String date;
	private String attendanceState;
	private int signCount;
	private List<DayAttendance> mDayAttendance;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAttendanceState() {
		return attendanceState;
	}

	public void setAttendanceState(String attendanceState) {
		this.attendanceState = attendanceState;
	}

	public void setSignCount(int signCount) {
		this.signCount = signCount;
	}

	/**
	 * The day's project sign-ins can be set, but the class has no getter for them.
	 */
	public void setmDayAttendance(List<DayAttendance> mDayAttendance) {
		this.mDayAttendance = mDayAttendance;
	}

	// 角标显示的签到次数
	public int getNumber() {
		return signCount;
	}

	// 底色所用的出勤状态
	public String getState() {
		return attendanceState;
	}
}
