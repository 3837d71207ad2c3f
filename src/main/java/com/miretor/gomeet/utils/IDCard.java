/*
 * Validates an 18-character ID number in steps and returns the message of the first check that
 * fails: length, 17 leading digits, a real birth date, a known area prefix, then the check
 * character.
 */
package com.miretor.gomeet.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 18位居民身份证号码校验（GB 11643-1999）
 */
public class IDCard {
	// 省级行政区代码（号码前两位）
	private static final String[] AREAS = { "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34",
			"35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
			"65", "71", "81", "82", "91" };
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 号码有效时返回""，否则返回要提示的错误信息
	 */
	public static String IDCardValidate(String idNumber) throws ParseException {
		if (idNumber == null || idNumber.length() != 18) {
			return "身份证号码长度应该为18位";
		}
		// Upper-casing lets a lowercase x pass as the check character.
		String id = idNumber.toUpperCase();
		String first17 = id.substring(0, 17);
		if (!first17.matches("\\d{17}")) {
			return "身份证号码除最后一位外都应为数字";
		}
		// 出生日期
		String birth = id.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects dates such as month 13 or 30 February instead of rolling them
		// over.
		format.setLenient(false);
		Date birthday;
		try {
			birthday = format.parse(birth);
		} catch (ParseException e) {
			return "身份证出生日期无效";
		}
		int year = Integer.parseInt(birth.substring(0, 4));
		if (year < 1900 || birthday.after(new Date())) {
			return "身份证出生日期不在有效范围内";
		}
		// 地区码
		boolean areaOk = false;
		for (String area : AREAS) {
			if (area.equals(id.substring(0, 2))) {
				areaOk = true;
				break;
			}
		}
		if (!areaOk) {
			return "身份证地区编码错误";
		}
		// 校验码
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (first17.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted sum of the first 17 digits, modulo 11, picks the expected last character; a
		// remainder of 2 requires X.
		if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
			return "身份证无效，不是合法的身份证号码";
		}
		return "";
	}
}
