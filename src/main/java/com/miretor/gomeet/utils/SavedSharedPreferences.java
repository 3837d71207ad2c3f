/*
 * Stores string settings in the app's private preferences file through one lazily created
 * instance. Every read and write goes through getPrefs, which opens the file only after setContext
 * has stored a context, so setContext has to run before the first real use.
 */
package com.miretor.gomeet.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的SharedPreferences，单例。MyApplication启动时调用setContext。
 * 没有Context时读到""，写入被忽略。
 */
public class SavedSharedPreferences {
	private static final String PREF_NAME = "gomeet";

	private static SavedSharedPreferences mInstance;
	private Context mContext;

	private SavedSharedPreferences() {
	}

	/**
	 * Synchronized so two threads arriving first cannot each create their own instance.
	 */
	public static synchronized SavedSharedPreferences getInstance() {
		if (mInstance == null) {
			mInstance = new SavedSharedPreferences();
		}
		return mInstance;
	}

	public void setContext(Context context) {
		// Holds the application context, so the singleton does not keep a passed-in Activity
		// alive.
		mContext = context.getApplicationContext();
	}

	private SharedPreferences getPrefs() {
		if (mContext == null) {
			return null;
		}
		return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 未保存过的key返回""
	 */
	public String getStringValue(String key) {
		SharedPreferences prefs = getPrefs();
		if (prefs == null) {
			return "";
		}
		return prefs.getString(key, "");
	}

	public void setStringValue(String key, String value) {
		SharedPreferences prefs = getPrefs();
		if (prefs != null) {
			// commit writes synchronously on the calling thread, and its success flag is not
			// checked.
			prefs.edit().putString(key, value).commit();
		}
	}
}
