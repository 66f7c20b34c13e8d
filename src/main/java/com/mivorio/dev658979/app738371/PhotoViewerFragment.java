/*
 * Shows one photo-viewer page built from its arguments Bundle: asset path, title, caption and
 * caption visibility. The image comes from an ImageLoader: a cached one is set at once, otherwise
 * an ImageLoadRequest sets it later if the view's tag still names the path. setCaptionVisible
 * writes its state back into the arguments, so a later onCreateView applies it.
 */
package com.mivorio.dev658979.app738371;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
	private static final String ASSET_PATH = "asset_path";
	private static final String TITLE = "title";
	private static final String CAPTION = "caption";
	private static final String CAPTION_VISIBLE = "caption_visible";

	private ImageLoader loader;
	private TextView captionView;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
			boolean captionVisible, ImageLoader loader) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ASSET_PATH, assetPath);
		args.putString(TITLE, title);
		args.putString(CAPTION, caption);
		args.putBoolean(CAPTION_VISIBLE, captionVisible);
		fragment.setArguments(args);
		fragment.loader = loader;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_viewer, container, false);
		((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
		captionView = (TextView) view.findViewById(R.id.caption);
		captionView.setText(args.getString(CAPTION));
		// INVISIBLE rather than GONE keeps the caption's space in the layout while hidden.
		captionView.setVisibility(args.getBoolean(CAPTION_VISIBLE) ? View.VISIBLE : View.INVISIBLE);

		ImageView photo = (ImageView) view.findViewById(R.id.photo);
		getActivity().registerForContextMenu(photo);
		if (loader == null) {
			// A page restored by the pager after recreation was not handed a loader.
			loader = ImageLoader.create(getActivity());
		}
		String path = args.getString(ASSET_PATH);
		// The tag records which path this view waits for; ImageLoadRequest sets the image only
		// while the tag still equals it.
		photo.setTag(path);
		BitmapDrawable image = loader.loadBitmap(path, new ImageLoadRequest(photo, path));
		// A non-null result is an image the loader already had; clearing the tag then makes any
		// later callback for this path skip the view.
		if (image != null) {
			photo.setImageDrawable(image);
			photo.setTag(null);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing it stops setCaptionVisible from touching a view that is gone.
		captionView = null;
	}

	/**
	 * May come before the view exists; the view then takes the state when it is created.
	 */
	public void setCaptionVisible(boolean visible, boolean animate) {
		getArguments().putBoolean(CAPTION_VISIBLE, visible);
		if (captionView != null) {
			if (animate) {
				int anim = visible ? android.R.anim.fade_in : android.R.anim.fade_out;
				// The AnimationStarter is posted, so it runs after this method has already set the
				// visibility below.
				captionView.post(new AnimationStarter(captionView,
						AnimationUtils.loadAnimation(getActivity(), anim)));
			}
			captionView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
