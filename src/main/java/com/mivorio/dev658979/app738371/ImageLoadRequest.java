package com.mivorio.dev658979.app738371;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded image on its view, unless the view has since asked for another path.
 */
final class ImageLoadRequest implements ImageLoader.Callback {
	private final ImageView view;
	private final String path;

	ImageLoadRequest(ImageView view, String path) {
		this.view = view;
		this.path = path;
	}

	@Override
	public void onLoaded(BitmapDrawable drawable) {
		// A recycled cell's tag names the path it asked for last.
		if (path.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			view.setTag(null);
		}
	}
}
