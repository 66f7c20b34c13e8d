package com.mivorio.dev658979.app738371;

/**
 * Singleton using the initialization on demand holder pattern.
 */
public final class Singleton {
	
	/**
	 * Private to prevent instantiation other than through the holder.
	 */
	private Singleton() {
	}
	
	
	/**
	 * Initialization on demand holder pattern.
	 */
	static final class InstanceHolder {
		/**
		 * Built on first access to InstanceHolder; class loading makes this thread-safe without
		 * locking.
		 */
		public static final Singleton instance = new Singleton();
	}
}
