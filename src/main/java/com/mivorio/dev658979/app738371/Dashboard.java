/*
 * The launcher screen. Its layout holds two entries: one opens the photo index and the other the
 * app's store page. It reports itself to analytics as "Dashboard", with the app name as its title.
 */
package com.mivorio.dev658979.app738371;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The home screen ("activity 000"): the gallery and the store page.
 */
public class Dashboard extends MivorioActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.gallery_entry).setOnClickListener(this);
		findViewById(R.id.store_entry).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the two entries get this listener, so any view other than the gallery entry is the
		// store entry.
		if (v.getId() == R.id.gallery_entry) {
			startActivity(new Intent(this, Gallery126540.class));
		} else {
			new Market212638().runIntent(this);
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.dashboard_main);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.app_name);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Dashboard";
	}
}
