package com.mivorio.dev658979.app738371;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * What this build of the app offers: the Google Play build, with wallpaper support.
 */
final class FeatureFlags {
	static boolean isAmazonMarket() {
		return false;
	}

	static boolean isAlternateMarket() {
		return false;
	}

	static boolean isWallpaperUnsupported() {
		return false;
	}

	/**
	 * The app id in the link's "id=" parameter, "" when there is none.
	 */
	static String getAmazonAppId(String link) {
		String id = Uri.parse("market://" + link).getQueryParameter("id");
		return id == null ? "" : id;
	}

	/**
	 * The alternate store's address for the app; this build has no alternate store.
	 */
	static String getAlternateMarketLink(Context context, String link) {
		return null;
	}

	/**
	 * Views uri; when no activity takes it, fallbackUri; when that fails too, a toast.
	 */
	static void openMarketLink(Context context, String uri, String fallbackUri) {
		try {
			context.startActivity(viewIntent(uri));
		} catch (ActivityNotFoundException e) {
			try {
				context.startActivity(viewIntent(fallbackUri));
			} catch (ActivityNotFoundException e2) {
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static Intent viewIntent(String uri) {
		// The context may be the application, which starts activities only in a new task.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}
