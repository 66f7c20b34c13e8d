/*
 * Sends page_view and banner_ad events as maps tagged with the package name, and ends a session,
 * through static calls on a; every method does nothing unless isEnabled() returns true.
 */
package com.mivorio.dev658979.app738371;

import com.flurry.android.a;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTracker {
	public static void trackPageView(String type) {
		if (isEnabled()) {
			Map<String, String> params = new HashMap<String, String>();
			
			params.put("package_name", "com.mivorio.dev658979.app738371");
			// A null or empty type leaves activity_type out of the map.
			if ((type != null) && !type.equals("")) {
				params.put("activity_type", type);
			}

			a.a("page_view", params);
		}
	}
	
	public static boolean isEnabled() {
		return a.a();
	}
	
	public static void endSession() {
		if (isEnabled()) {
			a.b();
		}
	}
	
	public static void trackBannerAd() {
		if (isEnabled()) {
			Map<String, String> params = new HashMap<String, String>();
			
			params.put("package_name", "com.mivorio.dev658979.app738371");

			a.a("banner_ad", params);
		}
	}
}
