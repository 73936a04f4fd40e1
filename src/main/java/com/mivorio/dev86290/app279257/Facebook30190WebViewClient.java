package com.mivorio.dev86290.app279257;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows progress on the refresh item from the start of a page load to its end.
 */
final class Facebook30190WebViewClient extends WebViewClient {
    private final Facebook30190 activity;

    Facebook30190WebViewClient(Facebook30190 activityIn, byte n) {
        activity = activityIn;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Both flags stay set from the start of a load until onPageFinished clears them.
        activity.loadFlag = true;
        activity.showProgressOnMenu = true;
        activity.showProgress();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.loadFlag = false;
        activity.showProgressOnMenu = false;
        activity.hideProgress();
    }
}
