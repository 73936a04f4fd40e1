package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * Photo feed cells: each entry's thumbnail (a NetworkImageView) is loaded by the screen's Volley
 * ImageLoader; a recycled cell drops its earlier request.
 */
final class PhotoEntryAdapter extends RssEntryAdapter {

	/**
	 * Static and shared by every instance; the last setImageLoader call wins.
	 */
	private static ImageLoader imageLoader = null;

	PhotoEntryAdapter(Context context, Cursor cursor, int layoutRes) {
		super(context, cursor, null, layoutRes, (byte) 0);
	}

	static void setImageLoader(ImageLoader loader) {
		imageLoader = loader;
	}

	@Override
	protected void loadThumbnail(ImageView thumbnailView, Cursor cursor) {
		NetworkImageView imageView = (NetworkImageView) thumbnailView;
		// The default image shows while loading and also after a failed load.
		imageView.setDefaultImageResId(R.drawable.rss_feed_default);
		imageView.setErrorImageResId(R.drawable.rss_feed_default);
		imageView.setImageUrl(cursor.getString(thumbColumn), imageLoader);
	}
}
