package com.mivorio.dev658979.app738371;

import android.app.Activity;
import android.widget.LinearLayout;

import adnetwork.BannerView;

/**
 * Places the ad network's ads: banners in ad slots, and the interstitial before content.
 */
final class AdController {
	private static InterstitialHelper interstitial;

	static void insertAd(Activity activity, LinearLayout layout, AdSettings.AdSlotType slotType) {
		layout.addView(new BannerView(activity));
		AnalyticsTracker.trackBannerAd();
	}

	/**
	 * The app's interstitial, created with its first ad loaded.
	 */
	static InterstitialHelper getInterstitial() {
		if (interstitial == null) {
			interstitial = new InterstitialHelper();
			interstitial.load();
		}
		return interstitial;
	}

	/**
	 * Readies the next ad once one has finished.
	 */
	static void onInterstitialFinished() {
		getInterstitial().load();
	}
}
