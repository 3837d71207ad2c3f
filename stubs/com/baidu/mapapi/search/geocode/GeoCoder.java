// Stand-in for the Baidu search SDK's GeoCoder: answers from the stand-in place file instead of Baidu's servers.
package com.baidu.mapapi.search.geocode;

import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.search.core.StandInPlaces;
import com.baidu.mapapi.search.core.StandInPlaces.Place;

/**
 * The search runs at once; the reply is posted to the main thread. Geocode: the first place of
 * the city (any city if blank) whose name equals the address, else the first whose name contains
 * it or is contained in it, else RESULT_NOT_FOUND. Reverse geocode: the full address of the
 * nearest place (plain distance in degrees), with the point asked about as its location.
 * After destroy() no more replies are delivered.
 */
public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		String address = option.getAddress() == null ? "" : option.getAddress().trim();
		Place found = null;
		if (!address.isEmpty()) {
			List<Place> places = StandInPlaces.load();
			for (Place p : places) {
				if (p.inCity(option.getCity()) && p.name.equals(address)) {
					found = p;
					break;
				}
			}
			for (int i = 0; found == null && i < places.size(); i++) {
				Place p = places.get(i);
				if (p.inCity(option.getCity())
						&& (p.name.contains(address) || address.contains(p.name))) {
					found = p;
				}
			}
		}
		final GeoCodeResult result = found == null
				? new GeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null, address)
				: new GeoCodeResult(ERRORNO.NO_ERROR, found.pt, address);
		handler.post(() -> {
			if (listener != null) {
				listener.onGetGeoCodeResult(result);
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng pt = option.getLocation();
		Place nearest = null;
		if (pt != null) {
			double best = Double.MAX_VALUE;
			for (Place p : StandInPlaces.load()) {
				double dLat = p.pt.latitude - pt.latitude;
				double dLng = p.pt.longitude - pt.longitude;
				double d = dLat * dLat + dLng * dLng;
				if (d < best) {
					best = d;
					nearest = p;
				}
			}
		}
		final ReverseGeoCodeResult result = nearest == null
				? new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, pt, null)
				: new ReverseGeoCodeResult(ERRORNO.NO_ERROR, pt, nearest.fullAddress());
		handler.post(() -> {
			if (listener != null) {
				listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
