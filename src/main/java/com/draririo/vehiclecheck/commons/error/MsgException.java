/*
 * Checked exception with a message and an optional extra string read by getExtra; it stands
 * outside the CommException hierarchy.
 */
package com.draririo.vehiclecheck.commons.error;

public class MsgException extends Exception {
	
	private String mExtra;
	
	public MsgException(String detailMessage) {
		super(detailMessage);
	}

	public MsgException(String detailMessage, String extra) {
		super(detailMessage);
		mExtra = extra;
	}

	public String getExtra() {
		return mExtra;
	}

}
