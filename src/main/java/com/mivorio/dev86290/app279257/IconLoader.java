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
