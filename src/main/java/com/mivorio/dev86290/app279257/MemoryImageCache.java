package com.mivorio.dev86290.app279257;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Bitmaps are held through SoftReferences, so the collector may reclaim them under memory pressure
 * while the key stays in the map.
 */
public final class MemoryImageCache
  implements ImageCache
{
  private final HashMap map = new HashMap();

  @Override
  public final Bitmap get2(String paramString)
  {
    // Call only after contains returns true, because a missing key makes the cast result null and
    // get() throws NullPointerException.
    return (Bitmap)((SoftReference)this.map.get(paramString)).get();
  }

  @Override
  public final void put(String paramString, Bitmap paramBitmap)
  {
    this.map.put(paramString, new SoftReference(paramBitmap));
  }

  @Override
  public final boolean contains(String paramString)
  {
    return this.map.containsKey(paramString);
  }
}
