/*
 * CommException subtype built from a detail message alone, with no extra.
 */
package com.draririo.vehiclecheck.commons.error;

public class CommParseException extends CommException {

	private static final long serialVersionUID = 1L;

	public CommParseException(String msg) {
		super(msg);
	}
}
