/*
 * Converts between yyyy-MM-dd strings and Date objects, and moves a date one day forward or back.
 * Each instance keeps one formatter, one Calendar and the latest result in dateNow. Every shift
 * method loads the Calendar, adds or subtracts a day, stores the result in dateNow, and formats it
 * when a string is wanted. The String overloads parse through getDate, so a failed parse shifts
 * whatever dateNow last held.
 */
package com.miretor.gomeet.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateToStringUtils {

	/**
	 * Starts as the construction time. Every successful parse and every shift overwrites it, so it
	 * is the value getDate falls back to.
	 */
	private Date dateNow = new Date();
	private Date dateNext;
	private String nowDate;

	/**
	 * Calendar.add on DATE carries across month and year ends. For example, one day after a
	 * month's last day is the 1st of the next month, and one day before the 1st is the previous
	 * month's last day.
	 */
	private Calendar calendar = new GregorianCalendar();

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 将字符串解析为Date，解析失败时返回上一次的日期
	 */

	public Date getDate(String date) {
		try {
			dateNow = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateNow;

	}

	/**
	 * 将Date格式化为yyyy-MM-dd字符串
	 */

	public String getString(Date d) {
		nowDate = sdf.format(d);
		return nowDate;

	}

	// 将传进来的alertDate字符串转化为Date对象然后日期+1 然后转化为String
	public String getTomorrowToString(String s) {
		calendar.setTime(this.getDate(s));
		calendar.add(Calendar.DATE, 1);
		dateNow = calendar.getTime();
		// The String overloads go through getString, so their output keeps only the yyyy-MM-dd
		// part and drops the time.
		return getString(dateNow);
	}

	// 将传进来的Date对象然后日期+1 然后转化为String
	public String getTomorrowToString(Date d) {
		calendar.setTime(d);
		calendar.add(Calendar.DATE, 1);
		dateNow = calendar.getTime();
		return getString(dateNow);
	}

	// 将传进来的alertDate字符串转化为Date对象然后日期+1 然后返回Date
	public Date getTomorrowToDate(String s) {
		calendar.setTime(this.getDate(s));
		calendar.add(Calendar.DATE, 1);
		dateNow = calendar.getTime();
		return dateNow;
	}

	// 将传进来的Date对象日期+1 然后返回Date
	public Date getTomorrowToDate(Date d) {
		calendar.setTime(d);
		calendar.add(Calendar.DATE, 1);
		dateNow = calendar.getTime();
		return dateNow;
	}

	// 将传进来的alertDate字符串转化为Date对象后日期-1 然后String输出
	public String getYesterdayToString(String s) {
		calendar.setTime(this.getDate(s));
		calendar.add(Calendar.DATE, -1);
		dateNow = calendar.getTime();
		return getString(dateNow);
	}

	// 将传进来的Date对象日期-1 然后String输出
	public String getYesterdayToString(Date d) {
		calendar.setTime(d);
		calendar.add(Calendar.DATE, -1);
		dateNow = calendar.getTime();
		return getString(dateNow);
	}

	// 将传进来的alertDate字符串转化为Date对象后日期-1 然后Date输出
	public Date getYesterdayToDate(String s) {
		calendar.setTime(this.getDate(s));
		calendar.add(Calendar.DATE, -1);
		dateNow = calendar.getTime();
		return dateNow;
	}

	// 将传进来的Date对象日期-1 然后Date输出
	public Date getYesterdayToDate(Date d) {
		calendar.setTime(d);
		calendar.add(Calendar.DATE, -1);
		dateNow = calendar.getTime();
		return dateNow;
	}

}
