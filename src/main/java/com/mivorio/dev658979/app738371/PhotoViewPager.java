/*
 * A ViewPager subclass that layouts can inflate through its two-argument (Context, AttributeSet)
 * constructor.
 */
package com.mivorio.dev658979.app738371;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
	Object e;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
