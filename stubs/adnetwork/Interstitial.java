/*
 * Stand-in for the ad network's interstitial: loading makes it ready at once, and showing it
 * opens a plain full-screen dialog. It reports its close when the dialog is dismissed, and a
 * failure when it is shown unloaded. It loads nothing from any network.
 */
package adnetwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class Interstitial {
	public interface Listener {
		void onClosed();

		void onFailed();
	}

	private final Listener listener;
	private boolean loaded;

	public Interstitial(Listener listener) {
		this.listener = listener;
	}

	public void load() {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Shows the ad once per load.
	 */
	public void show(Activity activity) {
		if (!loaded) {
			listener.onFailed();
			return;
		}
		loaded = false;
		TextView view = new TextView(activity);
		view.setText("Ad");
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onClosed();
			}
		});
		dialog.show();
	}
}
