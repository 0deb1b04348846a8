/*
 * Joins Apache's DefaultHttpClient to the CustomHttpClient interface. The constructors only pass
 * through, since the superclass already provides addRequestInterceptor and getCookieStore.
 */
package com.draririo.vehiclecheck.network;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class CustomDefaultHttpClient extends DefaultHttpClient implements
		CustomHttpClient {
	public CustomDefaultHttpClient(ClientConnectionManager conman,
			HttpParams params) {
		super(conman, params);
	}

	public CustomDefaultHttpClient() {
		super();
	}

}
