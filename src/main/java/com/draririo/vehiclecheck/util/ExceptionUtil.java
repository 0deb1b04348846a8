/*
 * Turns an exception into a Chinese failure message, either shown as a toast or returned as a
 * string. Type checks go from narrowest to broadest, because SocketTimeoutException and
 * SocketException are both subclasses of IOException and would otherwise be caught by the
 * IOException branch. The string form picks between two message sets by product id.
 */
package com.draririo.vehiclecheck.util;

import android.content.Context;
import android.widget.Toast;

import com.draririo.vehiclecheck.commons.error.CommException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

public class ExceptionUtil {
	/**
	 * Only "5" selects the first message set. Any other id, including null, gets the second.
	 */
	private static final String JIAOYOU_CLIENT_PRODUCTID = "5";
	private static final String FENLEI_CLIENT_PRODUCTID = "1";

	/**
	 * Every branch shows the same text. The only difference is that a CommException with a
	 * non-null message gets LENGTH_LONG.
	 */
	public static void ToastReasonForFailure(Context context, Exception e) {
		if (e instanceof SocketTimeoutException) {
			Toast.makeText(context, "网络连接失败，请重试。", Toast.LENGTH_SHORT).show();
		} else if (e instanceof SocketException) {
			Toast.makeText(context, "网络连接失败，请重试。", Toast.LENGTH_SHORT).show();
		} else if (e instanceof IOException) {
			Toast.makeText(context, "网络连接失败，请重试。", Toast.LENGTH_SHORT).show();
		} else if (e instanceof CommException) {
			int toastLength = Toast.LENGTH_SHORT;
			if (e.getMessage() != null) {
				toastLength = Toast.LENGTH_LONG;
			}
			Toast.makeText(context, "网络连接失败，请重试。", toastLength).show();
		} else {
			Toast.makeText(context, "网络连接失败，请重试。", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Passes product id "1", so this overload always uses the second message set.
	 */
	public static String ConvertReasonForFailure(Exception e) {

		return ConvertReasonForFailure(e, FENLEI_CLIENT_PRODUCTID);

	}

	public static String ConvertReasonForFailure(Exception e, String productId) {

		String msg = null;
		// 交友
		if (JIAOYOU_CLIENT_PRODUCTID.equals(productId)) {
			if (e instanceof SocketTimeoutException) {
				msg = "网络有问题，请重试";
			} else if (e instanceof SocketException) {
				msg = "系统出问题了，正在抢修";
			} else if (e instanceof IOException) {
				msg = "网络有问题，请重试";
			} else if (e instanceof JSONException) {
				msg = "数据错误，请反馈一下吧";
			} else if (e instanceof CommException) {
				// A CommException supplies its own message when it has one.
				msg = (e.getMessage() != null) ? e.getMessage() : "网络有问题，请重试";
			} else {
				msg = "网络有问题，请重试";
			}
		} else {
			// In this set every type maps to the same text, except a CommException that carries a
			// message.
			if (e instanceof SocketTimeoutException) {
				msg = "网络连接失败，请重试。";
			} else if (e instanceof SocketException) {
				msg = "网络连接失败，请重试。";
			} else if (e instanceof IOException) {
				msg = "网络连接失败，请重试。";
			} else if (e instanceof JSONException) {
				msg = "网络连接失败，请重试。";
			} else if (e instanceof CommException) {
				msg = (e.getMessage() != null) ? e.getMessage() : "网络连接失败，请重试。";
			} else {
				msg = "网络连接失败，请重试。";
			}
		}
		// Every branch assigns msg, so the result is never null.
		return msg;
	}

}
