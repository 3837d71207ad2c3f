// Stand-in for the Baidu location SDK's LocationClientOption: the settings handed to LocationClient, which the
// stand-in device does not need.
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes. The stand-in client still reports one fix per start(). */
	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}
}
