package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

/**
 * An invisible view that reads the canvas's maximum bitmap size into {@link BitmapSampler} on its
 * first draw, then takes itself out of the layout.
 */
final class MaxTextureSizeView extends View {

    MaxTextureSizeView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The limits come from the canvas, which is only available during a draw.
        BitmapSampler.maxTextureWidth = canvas.getMaximumBitmapWidth();
        BitmapSampler.maxTextureHeight = canvas.getMaximumBitmapHeight();
        final ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // Removal is posted rather than done while the parent is drawing its children.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(MaxTextureSizeView.this);
                }
            });
        }
    }
}
