/*
 * Runnable that starts a stored animation on a view it holds only weakly, so a pending starter
 * does not keep the view alive.
 */
package com.mivorio.dev658979.app738371;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Responsible for starting a animation.
 */
final class AnimationStarter implements Runnable {
	private final WeakReference<View> viewRef;
	private final Animation animation;

	
	public AnimationStarter(View view, Animation animation) {
		this.viewRef = new WeakReference<View>(view);
		this.animation = animation;
	}

	
	/**
	 * Starts the animation.
	 */
	public void run() {
		View view = viewRef.get();
		Animation myAnimation = animation;
		// The start is skipped when the view was collected, the animation is null, or the view is
		// GONE.
		if (view != null && myAnimation != null && view.getVisibility() != View.GONE) {
			view.startAnimation(myAnimation);
		}
	}
	
}
