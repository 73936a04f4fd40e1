/*
 * Shows one feed entry from its arguments. In DISPLAY_TEXT mode the title and date views are
 * filled; otherwise they are hidden. The entry's HTML then loads into a web view whose client is
 * given this fragment. onLoadStarted and onLoadFinished show and hide the progress view.
 */
package com.mivorio.dev86290.app279257;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One entry: its title and relative date (in DISPLAY_TEXT mode) and its HTML in a web view.
 */
public class RSSContentFragment extends Fragment {

	boolean loading = false;
	private View progressView = null;

	/**
	 * Puts every value into the arguments bundle, so a fragment the framework recreates shows the
	 * same entry.
	 */
	static RSSContentFragment newInstance(String title, String link, String text, String date, int displayMode) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("link", link);
		args.putString("text", text);
		args.putString("date", date);
		args.putInt("displayMode", displayMode);
		RSSContentFragment fragment = new RSSContentFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.rss_content_page, container, false);
		TextView titleView = (TextView) view.findViewById(R.id.entry_title);
		TextView dateView = (TextView) view.findViewById(R.id.entry_date);
		if (args.getInt("displayMode") == RSSClassicContentActivity.DISPLAY_TEXT) {
			titleView.setText(args.getString("title"));
			dateView.setText(args.getString("date"));
		} else {
			titleView.setVisibility(View.GONE);
			dateView.setVisibility(View.GONE);
		}
		// Kept for onLoadStarted and onLoadFinished, which rely on onCreateView having set it
		// first.
		progressView = view.findViewById(R.id.progress);

		ExtendedWebView webView = (ExtendedWebView) view.findViewById(R.id.webview);
		webView.setWebViewClient(new RssWebViewClient(this, (byte) 0));
		// The entry link is the base URL, so relative links and images in the HTML resolve against
		// it; no history URL is given.
		webView.loadDataWithBaseURL(args.getString("link"), args.getString("text"), "text/html", "utf-8", null);
		return view;
	}

	final void onLoadStarted() {
		progressView.setVisibility(View.VISIBLE);
	}

	final void onLoadFinished() {
		progressView.setVisibility(View.GONE);
	}
}
