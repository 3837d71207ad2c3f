// Stand-in for the Baidu map SDK's BitmapDescriptor: the drawable a marker would show; nothing draws it.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
