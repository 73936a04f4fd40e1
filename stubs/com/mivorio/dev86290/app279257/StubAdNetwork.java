package com.mivorio.dev86290.app279257;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for an ad network's SDK, which cannot be had here: the banner is never enabled, so it
 * neither inflates nor shows, and the lifecycle hooks of {@link BannerView} do nothing.
 */
class StubAdNetwork extends BannerView {

    @Override
    protected boolean isEnabled() {
        return false;
    }

    @Override
    protected int getStubId() {
        return 0;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected boolean onViewInflated(Activity activity, View view) {
        return false;
    }
}
