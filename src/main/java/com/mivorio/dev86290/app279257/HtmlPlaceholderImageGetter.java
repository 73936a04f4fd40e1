package com.mivorio.dev86290.app279257;

import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Returns a transparent placeholder drawable for every image found in the HTML.
 */
final class HtmlPlaceholderImageGetter implements Html.ImageGetter {
	@Override
	public final Drawable getDrawable(String source) {
		// Images in titles take up no visible space; every source shares one drawable, the one
		// held by RssEntryAdapter.
		return RssEntryAdapter.placeholderDrawable;
	}
}
