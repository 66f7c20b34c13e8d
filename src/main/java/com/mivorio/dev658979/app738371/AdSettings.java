package com.mivorio.dev658979.app738371;

final class AdSettings {
	enum AdSlotType {
		CONTENT
	}

	/**
	 * The AdState that decides when a launch guarded by the interstitial runs.
	 */
	static int interstitialState = AdState.ON_COMPLETE_OR_FAIL;
}
