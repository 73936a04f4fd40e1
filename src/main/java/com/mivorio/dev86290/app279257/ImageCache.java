package com.mivorio.dev86290.app279257;

import android.graphics.Bitmap;

/**
 * Keyed by URL. get2 may return null even when contains is true.
 */
public abstract interface ImageCache
{
  public abstract Bitmap get2(String paramString);

  public abstract void put(String paramString, Bitmap paramBitmap);

  public abstract boolean contains(String paramString);
}
