/*
 * Checks phone and email strings against fixed, anchored patterns; null always fails.
 */
package com.miretor.gomeet.utils;

import java.util.regex.Pattern;

/**
 * 手机号码、邮箱格式检查
 */
public class CheckUtils {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 11位手机号，1开头，第二位3-9
	 */
	public static boolean checkMobileNumber(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
