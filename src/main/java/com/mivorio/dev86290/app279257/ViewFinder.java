/*
 * Finds a view by id under a base view; a null base gives null.
 */
package com.mivorio.dev86290.app279257;

import android.view.View;

final class ViewFinder {

    private ViewFinder() {
    }

    static View findView(View baseView, int id) {
        return baseView == null ? null : baseView.findViewById(id);
    }
}
