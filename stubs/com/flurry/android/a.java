/*
 * Stand-in for the Flurry analytics client, under the shrunk names the app calls. It sends
 * nothing: a session is counted per start and events are written to android.util.Log.
 */
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class a {
	private static final String TAG = "Analytics";
	private static int starts;

	private a() {
	}

	/**
	 * Starts a session, or joins the active one; the listener hears when a session begins.
	 */
	public static synchronized void a(b listener) {
		if (starts++ == 0) {
			listener.a();
		}
	}

	/**
	 * Whether a session is active.
	 */
	public static synchronized boolean a() {
		return starts > 0;
	}

	/**
	 * Ends one start; the session ends with the last.
	 */
	public static synchronized void b() {
		if (starts > 0) {
			starts--;
		}
	}

	/**
	 * Logs an event with its parameters.
	 */
	public static void a(String event, Map<String, String> params) {
		Log.i(TAG, event + " " + params);
	}

	/**
	 * Logs a value of the session.
	 */
	public static void a(String key, String value) {
		Log.i(TAG, key + "=" + value);
	}
}
