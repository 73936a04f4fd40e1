/*
 * display returns a cached image at once; otherwise it queues a request, starts a loader thread
 * and returns null, and the drawable arrives later through the request's callback on the handler.
 */
package com.mivorio.dev86290.app279257;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageLoader
{
  private static final String TAG = ImageLoader.class.getName();
  final ImageCache cache;
  /**
   * A synchronized list, because display adds requests on the caller's thread while loader threads
   * remove them.
   */
  final List pendingRequests;
  /**
   * A Handler created with no arguments binds to the looper of the constructing thread, which is
   * where callbacks are delivered.
   */
  final Handler handler = new Handler();
  /**
   * One runnable is shared by every loader thread; its run locks on itself, so only one thread
   * drains the queue at a time.
   */
  private final LoaderRunnable loaderRunnable = new LoaderRunnable(this, (byte)0);
  private Thread loaderThread = new Thread(this.loaderRunnable);

  private ImageLoader(ImageCache paramImageCache)
  {
    this.cache = paramImageCache;
    this.pendingRequests = Collections.synchronizedList(new ArrayList());
  }

  public static ImageLoader create()
  {
    return new ImageLoader(new MemoryImageCache());
  }

  public final Drawable display(String url, ImageCallback callback)
  {
    // A key can be present while its bitmap has been collected, so a null result from get falls
    // through to queue a new load.
    if (this.cache.contains(url))
    {
      Bitmap bitmap = this.cache.get(url);
      if (bitmap != null)
      {
        return new BitmapDrawable(bitmap);
      }
    }
    ImageRequest request = new ImageRequest(this, (byte)0);
    request.url = url;
    request.callback = callback;
    this.pendingRequests.add(request);
    // start the loader thread, or another one: a running thread may already be past its queue,
    // and threads that find the queue empty end at once
    if (this.loaderThread.getState() == Thread.State.NEW)
    {
      this.loaderThread.start();
    }
    else
    {
      this.loaderThread = new Thread(this.loaderRunnable);
      this.loaderThread.start();
    }
    return null;
  }
}
