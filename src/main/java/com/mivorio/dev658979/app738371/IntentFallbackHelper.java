package com.mivorio.dev658979.app738371;

import android.app.Activity;
import android.content.Intent;

/**
 * What the screens do when no app takes the "set as" chooser.
 */
final class IntentFallbackHelper {
	static boolean useSetAsChooser() {
		return true;
	}

	/**
	 * This build has no fallback: the screens set the wallpaper directly instead.
	 */
	static boolean hasFallback() {
		return false;
	}

	static void showFallback(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
