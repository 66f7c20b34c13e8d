/*
 * Stand-in for the ad network's banner: a plain view that fills an ad slot. It loads nothing.
 */
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {
	public BannerView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(0xFFFFF59D);
		setPadding(0, 24, 0, 24);
	}
}
