/*
 * Stand-in for Google Play services' ad request (com.google.android.gms.ads): a request that
 * carries nothing and is sent nowhere.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
