package com.mivorio.dev658979.app738371;

/**
 * When a launch guarded by an interstitial runs, as InterstitialHelperBase.getState() returns it.
 */
final class AdState {
	/** At once, before the ad shows. */
	static final int BEFORE_SHOW = 0;
	/** At once, the ad showing after it. */
	static final int AFTER_SHOW = 1;
	/** When the ad completes. */
	static final int ON_COMPLETE = 2;
	/** When the ad completes or fails. */
	static final int ON_COMPLETE_OR_FAIL = 3;
}
