/*
 * Decodes an entry's image off the UI thread by opening the URI through the adapter's content
 * resolver. Back on the UI thread, it caches any decoded bitmap in the adapter's static soft
 * cache. It then touches the ImageView only if the view's tag is still this task. A view rebound
 * to another row has a different tag or null, so a late result does not land in the wrong row.
 */
package com.mivorio.dev86290.app279257;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

final class ThumbnailLoadTask extends AsyncTask<Uri, Void, Bitmap> {
//---------------------------------------------------------------

	final RssEntryAdapter adapter;

	/**
	 * The weak reference lets a discarded view be collected while the task is still pending.
	 */
	private final WeakReference<ImageView> imageViewRef;

	private Uri uri;

	public ThumbnailLoadTask(RssEntryAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		imageViewRef = new WeakReference<ImageView>(imageView);
	}

	@Override
	protected final Bitmap doInBackground(Uri... params) {

		// Only the first URI is used; it is kept as the cache key for onPostExecute.
		uri = params[0];

		Bitmap bitmap = null;
		try {

			InputStream is = adapter.context.getContentResolver().openInputStream(uri);
			BufferedInputStream bis = new BufferedInputStream(is, 4096);
			bitmap = BitmapFactory.decodeStream(bis);

			bis.close();
			is.close();
		} catch (Exception e) {
		}

		// Any exception, or a stream that does not decode, yields null, which onPostExecute
		// replaces with the default icon.
		return bitmap;
	}

	@Override
	protected final void onPostExecute(Bitmap bitmap) {

		if (bitmap != null) {
			RssEntryAdapter.bitmapCache.put(uri.toString(), new SoftReference<Bitmap>(bitmap));
		}

		if (imageViewRef != null) {
			ImageView imageView = imageViewRef.get();
			if (imageView != null) {
				ThumbnailLoadTask loadTask = (ThumbnailLoadTask) imageView.getTag();
				if (this == loadTask) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageResource(R.drawable.rss_feed_default);
					}
					// Clearing the tag marks the view as done, so no other task result will be
					// accepted for it.
					imageView.setTag(null);
				}
			}
		}
	}
}
