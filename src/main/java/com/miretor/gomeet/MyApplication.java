/*
 * Starts the map SDK, hands this application to the preferences singleton as its context, and
 * clears the shared User singleton at process start.
 */
package com.miretor.gomeet;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.SavedSharedPreferences;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		SavedSharedPreferences.getInstance();
		SavedSharedPreferences.getInstance().setContext(this);
        User.getInstance().clearAll();
	}
}
