/*
 * Implements callback b so that its a() passes a package_name pair, then an app_launch map with
 * the same package name, to static calls on a.
 */
package com.mivorio.dev658979.app738371;

import com.flurry.android.a;

import java.util.HashMap;
import java.util.Map;

final class AppLaunchListener implements com.flurry.android.b {

	@Override
	public void a() {
		a.a("package_name", "com.mivorio.dev658979.app738371");
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("package_name", "com.mivorio.dev658979.app738371");

		a.a("app_launch", params);
	}

}
