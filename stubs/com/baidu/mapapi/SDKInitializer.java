// Stand-in for the Baidu map SDK's SDKInitializer: there is no native engine to load, so it does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private SDKInitializer() {
	}

	/** Nothing to set up: the stand-ins need no key, engine or network. */
	public static void initialize(Context context) {
	}
}
