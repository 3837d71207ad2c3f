/*
 * Reads and writes the remembered login in a private preferences file, keeping the user name,
 * password and remember flag under fixed keys.
 */
package com.miretor.gomeet.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面的“记住密码”：保存用户名、密码和是否记住
 */
public class LoginServer2 {
	private static final String PREF_NAME = "login_info";
	private static final String KEY_NAME = "name";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_CHECKED = "checked";

	private SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存的用户名和密码，键为"name"和"password"，没有时为""
	 */
	public Map<String, String> getUserInfo(Context context) {
		SharedPreferences prefs = getPrefs(context);
		Map<String, String> info = new HashMap<String, String>();
		// Missing keys read as empty strings, so the map always holds both keys.
		info.put(KEY_NAME, prefs.getString(KEY_NAME, ""));
		info.put(KEY_PASSWORD, prefs.getString(KEY_PASSWORD, ""));
		return info;
	}

	/**
	 * 上次是否勾选了记住密码
	 */
	public boolean isChecked(Context context) {
		// Defaults to false before anything is saved.
		return getPrefs(context).getBoolean(KEY_CHECKED, false);
	}

	/**
	 * All three values are written in one edit; commit blocks until the write finishes, and its
	 * result is ignored.
	 */
	public void saveUserInfo(Context context, String name, String password, boolean remember) {
		getPrefs(context).edit()
				.putString(KEY_NAME, name)
				.putString(KEY_PASSWORD, password)
				.putBoolean(KEY_CHECKED, remember)
				.commit();
	}
}
