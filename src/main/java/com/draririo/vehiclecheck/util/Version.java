/*
 * Compares the running device's SDK_INT against four Android releases. Each method returns true
 * when the device is at or above that release.
 */
package com.draririo.vehiclecheck.util;

import android.os.Build;

public class Version {
	public Version() {
	}

	public static boolean atLeastIceCreamSandwich() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean atLeastHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean atLeastGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean atLeastKitKat(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
