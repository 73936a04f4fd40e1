/*
 * Sets a loaded drawable on an ImageView only if the view still carries the expected Integer tag.
 * A view rebound to another item in the meantime is left alone: with tag 7 expected and the view
 * retagged to 9, the callback does nothing.
 */
package com.mivorio.dev86290.app279257;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class TagCheckedDrawableTarget implements DrawableCallback {

    private final SoftReference viewRef;
    private final int expectedTag;

    public TagCheckedDrawableTarget(ImageView imageViewIn, int tag) {
        super();
        // A soft reference lets the view be collected while a load is pending; a collected view
        // makes the callback do nothing.
        viewRef = new SoftReference(imageViewIn);
        expectedTag = tag;
    }

    @Override  // DrawableCallback
    public final void onDrawableLoaded(Drawable drawable) {
        ImageView imageView = (ImageView) viewRef.get();
        if (imageView != null) {
            Object objectTag = imageView.getTag();
            if (null != objectTag && objectTag instanceof Integer && ((Integer) objectTag).intValue() == expectedTag) {
                // The tag is cleared first, so a second callback with the same tag is ignored.
                imageView.setTag(null);
                imageView.setImageDrawable(drawable);
            }
        }
    }
}
