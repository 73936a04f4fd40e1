/*
 * Keeps bitmaps in memory under their URL through soft references, so the garbage collector can
 * reclaim them under memory pressure.
 */
package com.mivorio.dev86290.app279257;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class MemoryImageCache
  implements ImageCache
{
  /**
   * Entries are never removed; a collected bitmap leaves its key behind with an empty reference.
   */
  private final HashMap map = new HashMap();

  @Override
  public final Bitmap get(String url)
  {
    return (Bitmap)((SoftReference)this.map.get(url)).get();
  }

  @Override
  public final void put(String url, Bitmap bitmap)
  {
    this.map.put(url, new SoftReference(bitmap));
  }

  @Override
  public final boolean contains(String url)
  {
    return this.map.containsKey(url);
  }
}
