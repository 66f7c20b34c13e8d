package com.mivorio.dev658979.app738371;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Used by Glide library to change the default decode format.
 */
public class GlideConfiguration implements a {
    @Override
    public final void a(GlideBuilder builder) {
        // Requests 4 bytes per pixel; for example, a 1000x1000 photo decodes to about 4 MB.
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}
