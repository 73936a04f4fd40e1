/*
 * Drains the loader's pending queue on a background thread, downloading and caching misses and
 * posting each delivery to the loader's handler.
 */
package com.mivorio.dev86290.app279257;

import android.graphics.Bitmap;

final class LoaderRunnable
  implements Runnable
{
  final ImageLoader owner;

  private LoaderRunnable(ImageLoader paramImageLoader)
  {
    this.owner = paramImageLoader;
  }

  LoaderRunnable(ImageLoader paramImageLoader, byte paramByte)
  {
    this(paramImageLoader);
  }

  @Override
  public final void run()
  {
    // Locking on the shared runnable makes threads started by display run one at a time; a later
    // thread finds the queue empty and ends.
    synchronized (this)
    {
      while (this.owner.pendingRequests.size() > 0)
      {
        ImageRequest request = (ImageRequest)this.owner.pendingRequests.remove(0);
        // Both checks are needed because a key can stay in the cache after its soft-referenced
        // bitmap is collected.
        if ((this.owner.cache.contains(request.url)) && (this.owner.cache.get(request.url) != null))
        {
          this.owner.handler.post(new DeliverCachedBitmap(this, request));
        }
        else
        {
          Bitmap bitmap = BitmapDownloader.download(request.url);
          // A failed download is dropped: nothing is cached and the callback is never called.
          if (bitmap != null)
          {
            this.owner.cache.put(request.url, bitmap);
            this.owner.handler.post(new DeliverLoadedBitmap(this, request, bitmap));
          }
        }
      }
    }
  }
}
