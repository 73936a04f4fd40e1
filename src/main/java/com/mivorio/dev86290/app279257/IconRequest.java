/*
 * One queued icon lookup: an index into the icon array plus the callback, both filled in by the
 * caller after construction.
 */
package com.mivorio.dev86290.app279257;

final class IconRequest {
    public int iconId;
    public DrawableCallback callback;
    final IconLoader loader;

    private IconRequest(IconLoader loaderIn) {
        super();
        this.loader = loaderIn;
    }

    IconRequest(IconLoader loaderIn, byte n) {
        this(loaderIn);
    }
}
