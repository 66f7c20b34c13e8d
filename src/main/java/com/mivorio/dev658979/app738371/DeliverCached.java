/*
 * Runnable that LoaderTask posts to the loader's handler when a requested path is already cached,
 * handing the cached bitmap to the request's callback on the handler's thread.
 */
package com.mivorio.dev658979.app738371;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.mivorio.dev658979.app738371.ImageLoader.LoaderTask;
import com.mivorio.dev658979.app738371.ImageLoader.Request;

/**
 * Responsible for delivering a cached BitmapDrawable to its callback.
 */
final class DeliverCached implements Runnable {
	final LoaderTask loader;
	final Request request;

	DeliverCached(final LoaderTask loader, final Request request) {
		this.loader = loader;
		this.request = request;
	}
	
	@Override
	public void run() {
		if (request.callback != null) {
			// The cache is read again at delivery time; if the soft reference was cleared since
			// the check, the callback is not called.
			Bitmap bitmap = loader.owner.cache.get(request.path);
			if (bitmap != null) {
				request.callback.onLoaded(new BitmapDrawable(bitmap));
			}
		}
	}
	
}
