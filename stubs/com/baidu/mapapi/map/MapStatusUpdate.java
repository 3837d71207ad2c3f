// Stand-in for the Baidu map SDK's MapStatusUpdate: a change to the map's zoom and/or centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Either part may be null, meaning "leave as it is". Made by MapStatusUpdateFactory. */
public class MapStatusUpdate {

	private final Float zoom;
	private final LatLng target;

	MapStatusUpdate(Float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}

	public Float getZoom() {
		return zoom;
	}

	public LatLng getTarget() {
		return target;
	}
}
