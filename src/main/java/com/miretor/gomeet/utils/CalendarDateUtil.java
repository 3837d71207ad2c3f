/*
 * Builds a month view: the first weekday sets the number of leading blanks, and the day count sets
 * the cells that getDatas joins with commas.
 */
package com.miretor.gomeet.utils;

import java.util.Calendar;

/**
 * 月历：某月1日是星期几、某月的天数、月历的格子
 */
public class CalendarDateUtil {

	// 某月1日是星期几：0为星期日，即1日之前的空格数（month从1起）
	public static int getWeekDay(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// clear drops the current time of day, so only the given date counts.
		cal.clear();
		cal.set(year, month - 1, 1);
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public static int getMonthDays(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	// 逗号分隔的格子：week个空格" "，然后是"01"到monthDays（与服务器日期中的日相同，两位）
	public static String getDatas(int week, int monthDays) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < week; i++) {
			sb.append(" ,");
		}
		for (int i = 1; i <= monthDays; i++) {
			// For 3 blanks and 30 days, the result is " , , ,01,02,…,30" with no trailing comma.
			sb.append(i < 10 ? "0" + i : "" + i).append(i < monthDays ? "," : "");
		}
		return sb.toString();
	}
}
