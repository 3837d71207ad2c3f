/*
 * Reads the app's version name from the package manager for the running package.
 */
package com.miretor.gomeet.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

	/**
	 * 清单里的versionName，取不到时返回""
	 */
	public static String getVersionName(Context context) {
		try {
			// Flag 0 requests no extra package details; only versionName is used.
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
