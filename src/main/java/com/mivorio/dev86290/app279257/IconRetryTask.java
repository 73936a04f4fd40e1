/*
 * Delivers an icon that was already cached. It reads the cache again when it runs, so if the entry
 * was evicted or the context collected in between, the callback is not called.
 */
package com.mivorio.dev86290.app279257;

import android.graphics.drawable.Drawable;

final class IconRetryTask implements Runnable {

    final IconLoaderTask loaderTask;
    final IconRequest request;

    IconRetryTask(IconLoaderTask loaderTaskIn, IconRequest requestIn) {
        super();
        loaderTask = loaderTaskIn;
        request = requestIn;
    }

    @Override  // Runnable
    public final void run() {
        if (request.callback != null) {
            // Reading the cache happens on the handler's thread, not on the loader thread that
            // queued this task.
            Drawable cachedDrawable = loaderTask.loader.cache.getDrawable(request.iconId);
            if (cachedDrawable != null) {
                request.callback.onDrawableLoaded(cachedDrawable);
            }
        }
    }
}
