/*
 * Computes photo size limits once, at construction, from the screen's shorter side, and exposes
 * them as final public fields.
 */
package com.draririo.vehiclecheck.util;

import android.app.Activity;

/**
 * 照片尺寸
 * 根据不同分辨率的手机，拍摄最大分辨率的照片较为合适
 */
public class PicSizeUtil {
	/** 最小的长或者宽 */
	public final int PIC_MIN_SIZE;
	/** 最大的像素 */
	public final int PIC_MAX_PIXELS;
	/** 最大的内存 */
	public final int PIC_MAX_MEMORRY_SIZE;

	public PicSizeUtil(Activity context) {
		int screenWidth = DeviceInfoUtils.getScreenWidth(context);
		int screenHeight = DeviceInfoUtils.getScreenHeight(context);

		int shorterSide = screenWidth < screenHeight ? screenWidth : screenHeight;

		// A shorter side of 640 or more gives 640 and 150, otherwise 480 and 100; the pixel cap
		// then works out to 640*2560/3 = 546133 or 480*1920/3 = 307200 after integer division.
		if (shorterSide >= 640) {
			PIC_MIN_SIZE = 640;
			PIC_MAX_MEMORRY_SIZE = 150;
		} else {
			PIC_MIN_SIZE = 480;
			PIC_MAX_MEMORRY_SIZE = 100;
		}

		// 最大像素为最小边平方的 4/3 倍
		PIC_MAX_PIXELS = PIC_MIN_SIZE * (PIC_MIN_SIZE * 4) / 3;
	}
}
