/*
 * Stand-in for the AdMob request (com.google.ads.AdRequest): it only keeps the test device ids.
 */
package com.google.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdRequest {
	private final Set<String> testDevices = new LinkedHashSet<String>();

	public AdRequest addTestDevice(final String deviceId) {
		testDevices.add(deviceId);
		return this;
	}
}
