/*
 * Base for feed list screens. On creation it finds or inserts the channel row for the subclass's
 * feed URL, shows that channel's stored entries and starts RssService to refresh them. A receiver
 * registered for the activity's lifetime turns FEED_STARTING into a spinner on the refresh item
 * and FEED_PROCESSED into a reload of the entries. Subclasses supply the adapter, list, texts and
 * hooks.
 */
package com.mivorio.dev86290.app279257;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * A feed section: the channel row of getFeedUrl(), its stored entries at once, and a refresh by
 * RssService whose FEED_STARTING and FEED_PROCESSED broadcasts drive the progress and reload the
 * entries.
 */
public abstract class RSSActivityBase extends SherlockActivity {

	static final String FEED_STARTING = "com.mivorio.dev86290.app279257.intent.action.FEED_STARTING";
	static final String FEED_PROCESSED = "com.mivorio.dev86290.app279257.intent.action.FEED_PROCESSED";
	/** Entries in feed order; the content screen pages through them in the same order. */
	static final String ENTRY_ORDER = "_id";

	/**
	 * Stays -1 until onCreate resolves the channel; loadEntries and refresh both send it to the
	 * provider or the service.
	 */
	private long channelId = -1;
	private MenuItem refreshMenuItem = null;
	/**
	 * Remembers the progress state, so a menu created after FEED_STARTING still shows the spinner.
	 */
	private boolean refreshing = false;
	private final BroadcastReceiver feedReceiver = new FeedReceiver();

	protected abstract LinkAction getLinkAction();

	protected abstract RssEntryAdapter createAdapter(Cursor cursor);

	protected abstract void addPhotoExtras(Intent intent);

	protected abstract void setAdapter(RssEntryAdapter adapter);

	protected abstract RssEntryAdapter getAdapter();

	protected abstract boolean supportsPaging();

	protected abstract boolean isContentLoaded();

	protected abstract String getFeedUrl();

	protected abstract int getEntryLayoutRes();

	protected abstract ListView getListView();

	protected abstract String getTitleText();

	protected abstract void onLoadingStarted();

	protected abstract void onLoadingFinished();

	protected abstract Class getContentActivityClass();

	protected abstract Intent createNavigationIntent();

	protected abstract boolean isListMode();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.onActivityCreate(this);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			MenuHelper.configureActionBar(actionBar, true, isListMode());
			MenuHelper.setActionBarTitle(actionBar, getTitleText());
		}

		// The channel id must be known before loadEntries and refresh run, since both use it.
		channelId = findChannel(getFeedUrl());
		IntentFilter filter = new IntentFilter();
		filter.addAction(FEED_STARTING);
		filter.addAction(FEED_PROCESSED);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Registered before refresh starts the service, so the broadcasts of that first refresh
		// can reach it; onDestroy unregisters it.
		registerReceiver(feedReceiver, filter);

		loadEntries();
		refresh();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(feedReceiver);
		super.onDestroy();
	}

	/**
	 * The id of the channel row with this link, inserted when there is none yet.
	 */
	private long findChannel(String url) {
		// Looks the channel up by its link, passing the URL as a selection argument rather than as
		// SQL text.
		Cursor cursor = getContentResolver().query(ChannelsContract.CHANNELS_URI, new String[] {"_id"}, "link=?",
			new String[] {url}, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getLong(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		ContentValues values = new ContentValues();
		values.put("link", url);
		Uri channelUri = getContentResolver().insert(ChannelsContract.CHANNELS_URI, values);
		// The provider appends the new row id to the URI, so the last path segment parses to that
		// id.
		return Long.parseLong(channelUri.getLastPathSegment());
	}

	/**
	 * Shows the channel's stored entries, in a new adapter or the existing one.
	 */
	private void loadEntries() {
		// Sorted by ENTRY_ORDER, so a position in this list matches the page at that position in
		// the content screen.
		Cursor cursor = getContentResolver().query(EntriesContract.ENTRIES_URI, null, "channel_id=?",
			new String[] {String.valueOf(channelId)}, ENTRY_ORDER);
		RssEntryAdapter adapter = getAdapter();
		// The first load creates the adapter; later loads hand the new cursor to the existing
		// adapter.
		if (adapter == null) {
			setAdapter(createAdapter(cursor));
		} else {
			adapter.changeCursor(cursor);
		}
	}

	/**
	 * Asks RssService to fetch the feed into this channel, with media links and removal of entries
	 * no longer in the feed. The service's broadcasts report the start and the finish.
	 */
	protected final void refresh() {
		Intent intent = new Intent(this, RssService.class);
		intent.putExtra("CHANNEL_ID", channelId);
		intent.putExtra("URL", getFeedUrl());
		intent.putExtra("MEDIA_SUPPORT", true);
		intent.putExtra("FLICKR_ACTIVITY", true);
		intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", true);
		startService(intent);
	}

	/**
	 * Records the state first, because the menu item may not exist yet and onCreateOptionsMenu
	 * reapplies it.
	 */
	private void showProgress(boolean show) {
		refreshing = show;
		if (refreshMenuItem != null) {
			if (show) {
				refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			} else {
				refreshMenuItem.setActionView(null);
			}
		}
	}

	/**
	 * Opens the entry at this position of the adapter as getLinkAction() says.
	 */
	protected final void openEntry(int position) {
		// Only label 1 opens the content screen, passing the channel and the position so it pages
		// the same ordered entries. Any other link action does nothing here.
		switch (ActionSwitchMap.CASE_LABELS[getLinkAction().ordinal()]) {
			case 1:
				Intent intent = new Intent(this, getContentActivityClass());
				intent.putExtra("CHANNEL_ID", channelId);
				intent.putExtra("POSITION", position);
				addPhotoExtras(intent);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * Opens the link of the entry at this position.
	 */
	protected final void onEntryLongClick(int position) {
		// Reads the link from the adapter's cursor; a missing cursor or an out-of-range position
		// does nothing.
		Cursor cursor = getAdapter().getCursor();
		if (cursor != null && cursor.moveToPosition(position)) {
			String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
			if (link != null) {
				UrlOpener.openUrl(this, link);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return id == 0 ? AboutDialog.createAboutDialog(this) : super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuHelper.addCommonMenuItems(getSupportMenuInflater(), menu);
		// Keeps the refresh item so broadcasts can swap its action view, and reapplies any
		// progress already running.
		refreshMenuItem = menu.findItem(R.id.refresh);
		showProgress(refreshing);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.refresh) {
			refresh();
			return true;
		}
		return MenuHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
	}

	private final class FeedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only two actions, so the else branch is FEED_PROCESSED. It stops
			// the spinner and reloads the entries from the provider before the subclass hook runs.
			if (FEED_STARTING.equals(intent.getAction())) {
				showProgress(true);
				onLoadingStarted();
			} else {
				showProgress(false);
				loadEntries();
				onLoadingFinished();
			}
		}
	}
}
