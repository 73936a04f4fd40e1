package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class IconLoader {
    final IconCache cache;
    final Handler handler = new Handler();
    final IconLoaderTask loaderRunnable = new IconLoaderTask(this, (byte) 0);
    WeakReference contextRef = null;
    /**
     * The TypedArray is held only weakly. IconLoaderTask reloads it when it has been collected.
     */
    WeakReference typedArrayRef = null;
    Thread loaderThread;
    private int iconArrayResId = 0;
    final ArrayList pendingRequests;

    IconLoader(IconCache cacheIn, Context context) {
        super();
        // The thread is created here but not started here.
        loaderThread = new Thread(loaderRunnable);
        cache = cacheIn;
        pendingRequests = new ArrayList();
        iconArrayResId = R.array.activity_000_icons;
        contextRef = new WeakReference(context);
        Resources resources = context.getResources();
        if (resources != null) {
            typedArrayRef = new WeakReference(resources.obtainTypedArray(R.array.activity_000_icons));
        }
    }

    /**
     * Queues the icon at index {@code id} of the icon array; the callback gets it on the handler's
     * thread once it is loaded.
     */
    public final void loadIcon(int id, DrawableCallback callback) {
        IconRequest request = new IconRequest(this, (byte) 0);
        request.iconId = id;
        request.callback = callback;
        synchronized (loaderRunnable) {
            pendingRequests.add(request);
        }
        // start the loader thread, or another one: a running thread may already be past its
        // queue, and threads that find the queue empty end at once
        if (loaderThread.getState() != Thread.State.NEW) {
            loaderThread = new Thread(loaderRunnable);
        }
        loaderThread.start();
    }

    /**
     * Recycles the TypedArray but leaves the reference in place, so get() can still return an
     * array that has been recycled.
     */
    public final void recycleIcons() {
        if (typedArrayRef != null) {
            TypedArray typedArray = (TypedArray) typedArrayRef.get();
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    /**
     * Recycles the old array first and then obtains a fresh one from the given resources. When
     * resources is null, the old reference stays in place.
     */
    public final void reloadIcons(Resources resources) {
        recycleIcons();
        if (resources != null) {
            typedArrayRef = new WeakReference(resources.obtainTypedArray(iconArrayResId));
        }
    }
}
