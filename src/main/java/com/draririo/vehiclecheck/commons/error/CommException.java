/*
 * Checked exception carrying a message plus an optional extra string, null unless the two-argument
 * constructor sets it; sendLogToService returns the same instance unchanged.
 */
package com.draririo.vehiclecheck.commons.error;

public class CommException extends Exception {

	private static final long serialVersionUID = 1L;
	private String mExtra;
	
	public CommException(String detailMessage) {
		super(detailMessage);
	}

	public CommException(String detailMessage, String extra) {
		super(detailMessage);
		mExtra = extra;
	}

	public String getExtra() {
		return mExtra;
	}

	public CommException sendLogToService(String serviceUrl,
			String cookieStrings) {
		return this;
	}
}
