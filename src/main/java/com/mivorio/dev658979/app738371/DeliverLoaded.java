/*
 * Runnable that LoaderTask posts to the loader's handler after decoding an asset, passing the
 * drawable built on the worker thread to the request's callback on the handler's thread; a null
 * callback is skipped.
 */
package com.mivorio.dev658979.app738371;

import android.graphics.drawable.BitmapDrawable;

import com.mivorio.dev658979.app738371.ImageLoader.LoaderTask;
import com.mivorio.dev658979.app738371.ImageLoader.Request;

/**
 * Responsible for delivering a loaded BitmapDrawable to its callback.
 */
final class DeliverLoaded implements Runnable {
	final LoaderTask loader;
	final Request request;
	final BitmapDrawable drawable; 
	
	DeliverLoaded(final LoaderTask loader, final Request request, final BitmapDrawable drawable) {
		this.loader = loader;
		this.request = request;
		this.drawable = drawable;
	}
	
	@Override
	public void run() {
		if (request.callback != null) {
			request.callback.onLoaded(drawable);
		}
	}
	
}
