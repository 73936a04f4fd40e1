/*
 * Hands a freshly loaded drawable to the request's callback when run on the loader's handler.
 */
package com.mivorio.dev86290.app279257;

import android.graphics.drawable.Drawable;

final class IconDeliveryTask implements Runnable {

    final Drawable drawable;
    final IconRequest request;
    final IconLoaderTask loaderTask;

    IconDeliveryTask(IconLoaderTask loaderTaskIn, IconRequest requestIn, Drawable drawableIn) {
        super();
        loaderTask = loaderTaskIn;
        request = requestIn;
        drawable = drawableIn;
    }

    @Override  // Runnable
    public final void run() {
        // A request queued without a callback is dropped here, although its drawable was already
        // cached.
        if (request.callback != null) {
            request.callback.onDrawableLoaded(drawable);
        }
    }
}
