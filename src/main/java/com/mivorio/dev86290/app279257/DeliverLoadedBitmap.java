/*
 * Delivers a freshly downloaded bitmap to a request's callback, wrapped in a drawable, when posted
 * to the loader's handler.
 */
package com.mivorio.dev86290.app279257;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class DeliverLoadedBitmap
  implements Runnable
{
  final LoaderRunnable loader;
  final ImageRequest request;
  /**
   * This holds the downloaded bitmap itself, so delivery does not depend on the cache still
   * holding it.
   */
  final Bitmap bitmap;

  DeliverLoadedBitmap(LoaderRunnable paramLoaderRunnable, ImageRequest paramImageRequest, Bitmap paramBitmap)
  {
    this.loader = paramLoaderRunnable;
    this.request = paramImageRequest;
    this.bitmap = paramBitmap;
  }

  @Override
  public final void run()
  {
    if (this.request.callback != null)
    {
      this.request.callback.onLoaded(new BitmapDrawable(this.bitmap));
    }
  }
}
