/*
 * Starts an activity through the shared interstitial, which runs the start when its AdState
 * setting says.
 */
package com.mivorio.dev658979.app738371;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts content screens through the interstitial.
 */
final class ContentLauncher {
	static void launch(final Activity activity, final Intent intent) {
		InterstitialHelper interstitial = AdController.getInterstitial();
		boolean ready = interstitial.show(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
			}
		});
		// When show() returns false the start has already run at once, as for an unloaded ad, so
		// no ad is shown.
		if (ready) {
			interstitial.showOn(activity);
		}
	}
}
