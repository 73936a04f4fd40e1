package com.mivorio.dev86290.app279257;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Helpers for the share and open-link actions. The class has no instances.
 */
final class UrlOpener {

    private UrlOpener() {
    }

    /** The text the share item sends: the app's name and a line about it. */
    static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // share_text takes the app's name as its format argument.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text, context.getString(R.string.app_name)));
        return intent;
    }

    /** Opens the URL in the app the system picks; a URL nothing handles opens nothing. */
    static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Without this flag, starting an activity from a context that is not an activity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
