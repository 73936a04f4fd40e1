/*
 * Banner that is always disabled: it reports layout and stub ids of 0 and answers false to every
 * inflate, view and show request, so callers treat it as never showing anything.
 */
package com.mivorio.dev86290.app279257;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NoOpFallbackNetwork extends BannerView {

    @Override
    protected final int getStubId() {
        return 0;
    }

    @Override
    protected final boolean isEnabled() {
        return false;
    }

    @Override
    protected final int getLayoutResId() {
        return 0;
    }

    @Override
    public final boolean inflateIfEnabled(Activity activity) {
        // Returns false without touching the activity, so nothing is inflated.
        return false;
    }

    @Override
    protected final boolean onViewInflated(Activity activity, View inflatedView) {
        return false;
    }

    @Override
    public final boolean show(Activity activity, final ViewGroup parentBeforeView, final AdPosition position) {
        return false;
    }
}
