/*
 * Turns a web page's download into a view intent carrying the link's URL and MIME type, so the
 * system chooses the app that handles it.
 */
package com.mivorio.dev86290.app279257;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download link to the system, which picks the app that downloads or opens it.
 */
final class Facebook30190DownloadListener implements DownloadListener {
    private final Activity activity;

    Facebook30190DownloadListener(Activity activityIn) {
        activity = activityIn;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mimetype);
        try {
            // With no app for that link and type, ActivityNotFoundException is caught and nothing
            // happens.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
