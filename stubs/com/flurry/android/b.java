/*
 * Stand-in for the Flurry analytics client's session listener, under its shrunk name.
 */
package com.flurry.android;

public interface b {
	/**
	 * Called when a session begins.
	 */
	void a();
}
