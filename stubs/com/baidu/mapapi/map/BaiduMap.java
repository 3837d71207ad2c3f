// Stand-in for the Baidu map SDK's BaiduMap: the map state a renderer would draw, kept as told.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

/**
 * Keeps the centre and zoom, the markers and the click listener; the my-location layer is not drawn.
 * Status updates, animated or not, take effect at once. performMapClick lets a test tap the map.
 */
public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private static final float MAX_ZOOM = 21f;

	private LatLng center;
	private float zoom = 12f;
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private OnMapClickListener clickListener;

	BaiduMap() {
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.getZoom() != null) {
			zoom = update.getZoom();
		}
		if (update.getTarget() != null) {
			center = update.getTarget();
		}
	}

	/** The animation would end where setMapStatus puts it, so it goes there directly. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void addOverlay(MarkerOptions options) {
		markers.add(options);
	}

	/** Removes the markers; the my-location layer stays. */
	public void clear() {
		markers.clear();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	// Test hooks.

	/** The last centre the map was moved to, or null if it was never moved. */
	public LatLng getCenter() {
		return center;
	}

	public float getZoom() {
		return zoom;
	}

	/** The markers on the map now, oldest first. */
	public List<MarkerOptions> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<MarkerOptions>(markers));
	}

	/** A tap on the map at point: calls the registered listener, if any, on this thread. */
	public void performMapClick(LatLng point) {
		if (clickListener != null) {
			clickListener.onMapClick(point);
		}
	}
}
