package com.mivorio.dev658979.app738371;

import android.content.Context;

final class ThemeHelper {
	/**
	 * The style id of the app's theme, as the manifest gives it.
	 */
	static int getThemeId(Context context) {
		return context.getApplicationInfo().theme;
	}
}
