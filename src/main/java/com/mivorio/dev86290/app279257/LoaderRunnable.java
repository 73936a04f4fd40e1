package com.mivorio.dev86290.app279257;

import android.graphics.Bitmap;

/**
 * Takes requests off the owner's queue in first-in, first-out order until the queue is empty.
 */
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
    synchronized (this)
    {
      while (this.owner.pendingRequests.size() > 0)
      {
        ImageRequest localImageRequest = (ImageRequest)this.owner.pendingRequests.remove(0);
        // The bitmap is checked as well as the key, because a reclaimed soft reference leaves the
        // key in place.
        if ((this.owner.cache.contains(localImageRequest.url)) && (this.owner.cache.get(localImageRequest.url) != null))
        {
          this.owner.handler.post(new DeliverCachedBitmap(this, localImageRequest));
        }
        else
        {
          // A failed download (null) gets no callback and is not cached.
          Bitmap localBitmap = BitmapDownloader.download(localImageRequest.url);
          if (localBitmap != null)
          {
            this.owner.cache.put(localImageRequest.url, localBitmap);
            this.owner.handler.post(new DeliverLoadedBitmap(this, localImageRequest, localBitmap));
          }
        }
      }
    }
  }
}
