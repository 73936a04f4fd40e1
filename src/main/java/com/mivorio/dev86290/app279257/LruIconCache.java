/*
 * Stores icons as bitmaps in a Picasso LruCache keyed by the decimal string of the icon id. Any
 * drawable is turned into a bitmap on the way in, and the bitmap is wrapped in a fresh
 * BitmapDrawable on the way out. The context is held weakly and used only for the resources that
 * the wrapper needs.
 */
package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

public final class LruIconCache implements IconCache {
    private final LruCache lruCache;
    private WeakReference contextRef = null;

    public LruIconCache(Context context) {
        super();
        lruCache = new LruCache(context);
        contextRef = new WeakReference(context);
    }

    @Override  // IconCache
    public final Drawable getDrawable(int id) {
        // Id 42 maps to the key "42"; putDrawable and hasDrawable use the same conversion.
        Bitmap bitmap = lruCache.get(Integer.toString(id));
        Context context = null;
        if (contextRef != null) {
            context = (Context) contextRef.get();
        }
        Resources resources = null;
        if (context != null) {
            resources = context.getResources();
        }
        // Returns null when the bitmap is absent or the context is gone; each call builds a new
        // BitmapDrawable around the stored bitmap.
        return bitmap != null && resources != null ? new BitmapDrawable(resources, bitmap) : null;
    }

    @Override  // IconCache
    public final void putDrawable(int id, Drawable drawable) {
        Bitmap bitmap;
        // A bitmap drawable hands over its bitmap directly; any other drawable is drawn into a new
        // ARGB_8888 bitmap at its intrinsic size.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int iconWidth = drawable.getIntrinsicWidth();
            // Drawables without an intrinsic size report -1, and createBitmap rejects sizes below
            // 1, so such a drawable is drawn at 1 by 1 pixel.
            if (iconWidth <= 0) {
                iconWidth = 1;
            }

            int iconHeight = drawable.getIntrinsicHeight();
            if (iconHeight <= 0) {
                iconHeight = 1;
            }

            bitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        if (bitmap != null) {
            lruCache.set(Integer.toString(id), bitmap);
        }

    }

    @Override  // IconCache
    public final boolean hasDrawable(int id) {
        // Checks only the bitmap, so this can be true while getDrawable returns null for lack of a
        // context.
        return lruCache.get(Integer.toString(id)) != null;
    }
}
