/*
 * Stand-in for Google Play services' analytics tracker (com.google.android.gms.analytics): the
 * switches the app sets, doing nothing.
 */
package com.google.android.gms.analytics;

public final class Tracker {

	Tracker() {
	}

	public void enableExceptionReporting(boolean enable) {
	}

	public void enableAdvertisingIdCollection(boolean enable) {
	}

	public void enableAutoActivityTracking(boolean enable) {
	}
}
