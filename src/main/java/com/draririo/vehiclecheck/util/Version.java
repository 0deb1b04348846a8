package com.draririo.vehiclecheck.util;

import android.os.Build;

public class Version {
	public Version() {
	}

	public static boolean isApiLevel4() {
		return Build.VERSION.SDK_INT >= 14;
	}

	public static boolean atLeastHoneycomb() {
		return Build.VERSION.SDK_INT >= 11;
	}

	public static boolean isApiLevel8() {
		return Build.VERSION.SDK_INT >= 9;
	}

	public static boolean isApiLevel19(){
		return Build.VERSION.SDK_INT >= 19;
	}
}
