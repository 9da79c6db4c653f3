/*
 * Background thread that, given coarse location permission, stores the network provider's last
 * known position as a "lat,lng" string in a static field.
 */
package com.norvevo.sock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/** Reads the device's last known network location once, for HttpClient2.getDeviceParams. */
final class LocationUtil extends Thread {
	/**
	 * Stays empty, or keeps its old value, when the permission is missing or there is no last
	 * location.
	 */
	static String location = "";

	private final Context context;

	LocationUtil(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		if (context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION")
				!= PackageManager.PERMISSION_GRANTED) {
			return;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (last != null) {
			// For example, 39.9 and 116.4 become "39.9,116.4".
			location = last.getLatitude() + "," + last.getLongitude();
		}
	}
}
