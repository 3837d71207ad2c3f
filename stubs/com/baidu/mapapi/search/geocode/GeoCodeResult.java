// Stand-in for the Baidu search SDK's GeoCodeResult: where an address is.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	private final LatLng location;
	private final String address;

	/** location is null when error is not NO_ERROR; address is the one asked for. */
	public GeoCodeResult(ERRORNO error, LatLng location, String address) {
		super(error);
		this.location = location;
		this.address = address;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}
}
