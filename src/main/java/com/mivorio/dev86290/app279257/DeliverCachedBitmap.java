/*
 * Hands a cached bitmap to a request's callback; it is posted to the loader's handler, so the
 * callback runs on that handler's thread.
 */
package com.mivorio.dev86290.app279257;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class DeliverCachedBitmap
  implements Runnable
{
  final LoaderRunnable loader;
  final ImageRequest request;

  DeliverCachedBitmap(LoaderRunnable paramLoaderRunnable, ImageRequest paramImageRequest)
  {
    this.loader = paramLoaderRunnable;
    this.request = paramImageRequest;
  }

  @Override
  public final void run()
  {
    if (this.request.callback != null)
    {
      // The bitmap is read again here rather than passed in, and nothing is delivered if the cache
      // no longer holds it.
      Bitmap bitmap = this.loader.owner.cache.get(this.request.url);
      if (bitmap != null)
      {
        this.request.callback.onLoaded(new BitmapDrawable(bitmap));
      }
    }
  }
}
