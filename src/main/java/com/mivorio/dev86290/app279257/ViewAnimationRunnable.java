/*
 * Starts an animation on a view when run, holding the view only weakly so a pending task does not
 * keep it alive.
 */
package com.mivorio.dev86290.app279257;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class ViewAnimationRunnable implements Runnable {
    private final WeakReference viewRef;
    private final Animation animation;

    public ViewAnimationRunnable(View view, Animation animationIn) {
        super();
        this.viewRef = new WeakReference(view);
        animation = animationIn;
    }

    @Override  // Runnable
    public final void run() {
        View view = (View) viewRef.get();
        Animation anim = this.animation;
        // Skips a collected view, a null animation and a view marked GONE, since nothing would be
        // seen.
        if (view != null && anim != null && view.getVisibility() != View.GONE) {
            view.startAnimation(anim);
        }
    }
}
