package com.mivorio.dev86290.app279257;

import android.graphics.Bitmap;

/**
 * Keyed by URL. get may return null even when contains is true.
 */
public abstract interface ImageCache
{
  public abstract Bitmap get(String url);

  public abstract void put(String url, Bitmap bitmap);

  public abstract boolean contains(String url);
}
