package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a feed refresh error to the user; posted to the main thread by RssService.
 */
final class ErrorPoster implements Runnable {

	private final Context context;
	private final String text;

	ErrorPoster(Context context, String text) {
		this.context = context;
		this.text = text;
	}

	@Override
	public final void run() {
		// A Toast has to be made on the main thread, hence the Runnable.
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
