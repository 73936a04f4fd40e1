/*
 * Drains the loader's pending icon requests on a background thread. Each request is answered from
 * the cache when possible; otherwise its drawable is read from the loader's typed array, cached,
 * and delivered. Cache hits post an IconRetryTask and fresh loads post an IconDeliveryTask to the
 * loader's handler, so callbacks run on the handler's thread rather than here.
 */
package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class IconLoaderTask implements Runnable {
    final IconLoader loader;

    private IconLoaderTask(IconLoader loaderIn) {
        super();
        loader = loaderIn;
    }

    IconLoaderTask(IconLoader loaderIn, byte n) {
        this(loaderIn);
    }

    @Override
    public final void run() {
        // The loader adds requests while holding loaderRunnable, which is this same object, so
        // adding and draining never overlap; a second thread started during a drain waits here and
        // may then find the queue empty.
        synchronized (this) {
            while (loader.pendingRequests.size() > 0) {
                // Requests are served oldest first.
                IconRequest request = (IconRequest) this.loader.pendingRequests.remove(0);
                if (request != null) {
                    // hasDrawable can be true while getDrawable returns null, for example in
                    // LruIconCache once its context is gone; such a request falls through and is
                    // loaded again.
                    if (this.loader.cache.hasDrawable(request.iconId)) {
                        Drawable cachedDrawable = this.loader.cache.getDrawable(request.iconId);
                        if (cachedDrawable != null) {
                            this.loader.handler.post(new IconRetryTask(this, request));
                            continue;
                        }
                    }

                    Context context = null;
                    if (this.loader.contextRef != null) {
                        context = (Context) this.loader.contextRef.get();
                    }

                    TypedArray mTypedArray = null;
                    if (this.loader.typedArrayRef != null) {
                        mTypedArray = (TypedArray) this.loader.typedArrayRef.get();
                    }

                    // A collected typed array is rebuilt from the live context's resources;
                    // without a context the request is dropped with no callback.
                    if (mTypedArray == null && context != null) {
                        this.loader.reloadIcons(context.getResources());
                        if (this.loader.typedArrayRef != null) {
                            mTypedArray = (TypedArray) this.loader.typedArrayRef.get();
                        }
                    }

                    if (context != null && mTypedArray != null && request != null) {
                        // The id must be non-negative, below the fixed limit and inside the array:
                        // for a 10-entry array, ids 0 to 9 pass and 10 is dropped with no
                        // callback.
                        if (request.iconId >= 0 && request.iconId < 16777215 && request.iconId < mTypedArray.length()) {
                            try {
                                Drawable icon = mTypedArray.getDrawable(request.iconId);
                                if (icon != null) {
                                    // Cached before delivery, so a later request for the same id
                                    // takes the cache path.
                                    this.loader.cache.putDrawable(request.iconId, icon);
                                    this.loader.handler.post(new IconDeliveryTask(this, request, icon));
                                }
                            } catch (Resources.NotFoundException ignored) {
                            }
                        }
                    }
                }
            }

        }
    }
}
