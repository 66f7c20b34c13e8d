package com.mivorio.dev658979.app738371;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

final class BitmapDecoder {
	/**
	 * The decoded bitmap, null when the stream is not an image.
	 */
	static Bitmap decode(InputStream in) {
		return BitmapFactory.decodeStream(in);
	}
}
