package com.mivorio.dev658979.app738371;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces a grid's cells by a given number of dp.
 */
final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
	private final int halfSpace;

	SpaceItemDecoration(Context context, float dp) {
		float space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
		halfSpace = Math.round(space / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Half on each side, so neighbouring cells are a whole space apart.
		outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
	}
}
