/*
 * Makes Glide decode images preferring 32-bit ARGB_8888 bitmaps instead of its default format, and
 * registers no extra components.
 */
package com.mivorio.dev658979.app738371;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * Used by Glide library to change the default decode format.
 */
public class GlideConfiguration implements GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
