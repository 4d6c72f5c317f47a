/*
 * Holds the two report endpoints, one for event statistics and one for crash uploads.
 */
package com.sohu.compass.net;

public class NetUrlConstants {
	public static final String EVENT_URL = "https://stats.example/plumber/statis/";
	public static final String CRASH_URL = "https://stats.example/plumber/exception/";
}
