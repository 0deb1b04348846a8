/*
 * A CommException subtype that carries only a detail message.
 */
package com.draririo.vehiclecheck.commons.error;

public class CommError extends CommException {

	private static final long serialVersionUID = 1L;

	public CommError(String msg) {
		super(msg);
	}
}
