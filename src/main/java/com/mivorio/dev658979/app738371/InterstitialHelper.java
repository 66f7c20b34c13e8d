package com.mivorio.dev658979.app738371;

import android.app.Activity;

import adnetwork.Interstitial;

/**
 * InterstitialHelperBase over the ad network's interstitial.
 */
final class InterstitialHelper extends InterstitialHelperBase implements Interstitial.Listener {
	private final Interstitial interstitial = new Interstitial(this);

	@Override
	protected boolean canShowOn(Activity activity) {
		return !activity.isFinishing();
	}

	@Override
	protected int getState() {
		return AdSettings.interstitialState;
	}

	@Override
	protected boolean isLoaded() {
		return interstitial.isLoaded();
	}

	@Override
	protected boolean isReady() {
		return adsEnabled && isLoaded();
	}

	@Override
	protected void load() {
		interstitial.load();
	}

	/**
	 * Shows the ad on the activity; one that can't show there counts as failed.
	 */
	void showOn(Activity activity) {
		if (canShowOn(activity)) {
			interstitial.show(activity);
		} else {
			onAdFailed();
		}
	}

	@Override
	public void onClosed() {
		onAdClosed();
		onAdCompleted();
	}

	@Override
	public void onFailed() {
		onAdFailed();
	}
}
