package com.mivorio.dev658979.app738371;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: theme overrides, toolbar, Up navigation and analytics.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	public static class ActivityHelper {
		/**
		 * True when the app's theme setting (R.string.app_theme) is the named one.
		 */
		public boolean hasTheme(Activity activity, String theme) {
			return activity.getString(R.string.app_theme).equals(theme);
		}
	}

	/**
	 * Sets the layout of the screen; it holds R.id.toolbar when isToolbarEnabled() is true.
	 */
	protected abstract void setContentView();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	protected boolean isDetailActivity() {
		return false;
	}

	/**
	 * Class names tried in order by Up; the first that loads is started.
	 */
	public String[] getParentClassNamesArray() {
		return new String[0];
	}

	protected boolean isParentReachable() {
		return false;
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	/**
	 * The style applied over the theme of a detail screen.
	 */
	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isDetailActivity()) {
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		if (getHandleCustomWindowColor()) {
			getWindow().setBackgroundDrawableResource(R.color.window_background);
		}
		setContentView();
		if (isToolbarEnabled()) {
			setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
			getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	protected void setToolbarTitle(int resId) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(resId);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			for (String className : getParentClassNamesArray()) {
				try {
					Intent intent = new Intent(this, Class.forName(className));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					return true;
				} catch (ClassNotFoundException e) {
					// try the next name
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
		com.flurry.android.a.a(new AppLaunchListener());
		AnalyticsTracker.trackPageView(getActivityTypeForAnalytics());
	}

	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsTracker.endSession();
	}
}
