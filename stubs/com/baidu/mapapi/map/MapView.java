// Stand-in for the Baidu map SDK's MapView: a renderer, so a plain view that keeps what it is told.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Draws nothing; holds one BaiduMap and remembers the lifecycle calls forwarded to it. */
public class MapView extends View {

	private final BaiduMap map = new BaiduMap();
	private boolean zoomControlsShown = true;
	private String lifecycleState = "created";

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	public boolean isZoomControlsShown() {
		return zoomControlsShown;
	}

	public void onResume() {
		lifecycleState = "resumed";
	}

	public void onPause() {
		lifecycleState = "paused";
	}

	public void onDestroy() {
		lifecycleState = "destroyed";
	}

	/** "created", "resumed", "paused" or "destroyed": the last lifecycle call forwarded. */
	public String getLifecycleState() {
		return lifecycleState;
	}
}
