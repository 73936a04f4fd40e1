package com.mivorio.dev86290.app279257;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class RssWebViewClient extends WebViewClient {
	final RSSContentFragment fragment;

	private RssWebViewClient(RSSContentFragment fragment) {
		this.fragment = fragment;
	}

	RssWebViewClient(RSSContentFragment fragment, byte unused) {
		this(fragment);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		fragment.loading = false;
		fragment.onLoadFinished();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		fragment.loading = true;
		fragment.onLoadStarted();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("tel:")) {
			try {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				fragment.startActivity(intent);
			} catch (Exception ex) {
				view.loadUrl(url);
			}
		} else if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("market://")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				fragment.startActivity(intent);
			} catch (Exception ex) {
				view.loadUrl(url);
			}
		} else {
			boolean open = false;
			WebView.HitTestResult result = view.getHitTestResult();
			// Any hit-test type other than UNKNOWN_TYPE counts as a tap on page content; a null
			// result or UNKNOWN_TYPE keeps the load inside the WebView.
			if (result != null && result.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
				open = true;
			}
			if (open) {
				try {
					// Asset URLs always load inline; other URLs fall back to inline loading if no
					// activity can open them.
					if (!URLUtil.isAssetUrl(url)) {
						try {
							UrlOpener.openUrl(view.getContext(), url);
						} catch (ActivityNotFoundException e) {
							view.loadUrl(url);
						}
					} else {
						view.loadUrl(url);
					}
				} catch (Exception e) {
					view.loadUrl(url);
				}
			} else {
				view.loadUrl(url);
			}
		}
		// Returning true stops the WebView from loading the URL itself, so every branch that keeps
		// the page calls loadUrl explicitly.
		return true;
	}
}
