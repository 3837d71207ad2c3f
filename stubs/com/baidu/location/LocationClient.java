// Stand-in for the Baidu location SDK's LocationClient: a GPS device whose fix comes from system properties.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * start() reports one fix, and requestLocation() one more while started, to every registered
 * listener, posted to the main thread. stop() drops fixes not yet delivered.
 *
 * The fix is read when it is requested, from the system properties standin.gps.latitude,
 * standin.gps.longitude and standin.gps.city; unset ones default to 中关村大街27号 in
 * 北京市海淀区 (a line of stubs/places.txt).
 */
public class LocationClient {

	public static final String DEFAULT_LATITUDE = "39.9836";
	public static final String DEFAULT_LONGITUDE = "116.3164";
	public static final String DEFAULT_CITY = "北京市";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		requestLocation();
	}

	/** Posts one more fix; returns 0, or 1 if the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		final BDLocation fix = currentFix();
		handler.post(() -> {
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(fix);
			}
		});
		return 0;
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	private static BDLocation currentFix() {
		BDLocation fix = new BDLocation();
		fix.setLatitude(Double.parseDouble(System.getProperty("standin.gps.latitude", DEFAULT_LATITUDE)));
		fix.setLongitude(Double.parseDouble(System.getProperty("standin.gps.longitude", DEFAULT_LONGITUDE)));
		fix.setCity(System.getProperty("standin.gps.city", DEFAULT_CITY));
		fix.setRadius(10f);
		return fix;
	}
}
