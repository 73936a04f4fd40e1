package com.mivorio.dev86290.app279257;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a banner once it has slid out of the screen.
 */
final class SlideOutListener implements Animation.AnimationListener {
    private final View view;

    SlideOutListener(View viewIn) {
        view = viewIn;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the banner stops taking layout space once the slide ends.
        view.setVisibility(View.GONE);
    }

    /**
     * Only the end of the animation matters. Starts and repeats need no action.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
