package com.mivorio.dev86290.app279257;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

/**
 * A Volley image cache for a singleton instance of an LRU cache.
 */
public class BitmapLruCache extends android.support.v4.util.LruCache implements ImageLoader.ImageCache
{
	public static final int MAX_WIDTH = 2048;
	/**
	 * Any bitmap at or above 2048 on either side is scaled to 1024x1024 before caching.
	 */
	public static final int MAX_HEIGHT = MAX_WIDTH;
	private static volatile BitmapLruCache instance = null;

	/**
	 * Private class constructor to prevent instantiation.
	 */
	private BitmapLruCache()
	{
		// Use 1/4th of the max available VM memory, in kilobytes, for this memory cache.
		this((int) (Runtime.getRuntime().maxMemory() / 1024L) / 4);
	}

	private BitmapLruCache(int cacheSize)
	{
		super(cacheSize);
	}

	/**
	 * Scale a bitmap if it is estimated to be too large.
	 * @param srcBmp Bitmap to possibly scale.
	 * @return Scaled bitmap.
	 */
	public static Bitmap scaleBitmapIfNecessary(Bitmap srcBmp)
	{
		Bitmap resultBmp = srcBmp;
		if ((resultBmp != null) && ((resultBmp.getHeight() >= MAX_HEIGHT) || (resultBmp.getWidth() >= MAX_WIDTH)))
		{
			// The original bitmap is larger than we can (safely) cache, scale it to an estimated "safe" size
			String infoStr = "scaleBitmapIfNecessary Bitmap too big!: " + resultBmp;

			// Resize
			Bitmap sizedBitmap = Bitmap.createScaledBitmap(resultBmp, (MAX_WIDTH / 2), (MAX_HEIGHT / 2), true);
			if (sizedBitmap == null)
			{
				infoStr = "sizedBitmap == null: " + sizedBitmap;
			}
			else
			{
				resultBmp = sizedBitmap;
			}
		}
		return resultBmp;
	}

	/**
	 * Returns the singleton instance of the cache.
	 * @return Instance of the cache.
	 */
	public static BitmapLruCache getInstance()
	{
		// Lazy singleton built with double-checked locking on the class.
		if (BitmapLruCache.instance == null)
		{
			// Double checked locking pattern
			synchronized(BitmapLruCache.class)
			{
				if (BitmapLruCache.instance == null)
				{
					BitmapLruCache.instance = new BitmapLruCache();
				}
			}
		}
		return BitmapLruCache.instance;
	}

	// Volley methods
	@Override
	public final Bitmap getBitmap(String url)
	{
		return (Bitmap) get(url);
	}

	@Override
	public final void putBitmap(String url, Bitmap bitmap)
	{
		Bitmap bitmapToCache = scaleBitmapIfNecessary(bitmap);
		if (bitmapToCache != null)
		{
			// The second scale call does nothing for a bitmap that was already reduced, since 1024
			// is below the limit.
			put(url, scaleBitmapIfNecessary(bitmapToCache));
		}
	}

	// Support methods
	/**
	 * Measure the size of bitmaps in kilobytes.
	 */
	@Override
	protected final int sizeOf(Object key, Object value)
	{
		Bitmap b = (Bitmap) value;
		// Size in kilobytes, truncated. A bitmap under 1 KB counts as 0.
		return b.getRowBytes() * b.getHeight() / 1024;
	}
}
