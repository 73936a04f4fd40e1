/*
 * Photo version of the entry pager, where intent flags decide whether pages show titles and which
 * menu actions appear. Both actions use the photo URL of the page currently shown, taken from its
 * media link or else its thumbnail. Setting the wallpaper runs a background task that downloads
 * the image, while saving hands the URL to the system DownloadManager.
 */
package com.mivorio.dev86290.app279257;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.InputStream;
import java.net.URL;

/**
 * The photo feed's entry screen: PHOTO_TEXT shows each entry's title and date, PHOTO_WALLPAPER and
 * PHOTO_DOWNLOAD offer setting the entry's photo as wallpaper and saving it.
 */
public class RSSPhotoContentActivity extends RSSClassicContentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, which creates the pager adapter with this activity, so the
		// mode is already in place.
		displayMode = getIntent().getBooleanExtra("PHOTO_TEXT", false) ? DISPLAY_TEXT : DISPLAY_CONTENT;
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.rss_photo_options_menu, menu);
		menu.findItem(R.id.set_wallpaper).setVisible(getIntent().getBooleanExtra("PHOTO_WALLPAPER", false));
		menu.findItem(R.id.save_photo).setVisible(getIntent().getBooleanExtra("PHOTO_DOWNLOAD", false));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The URL is read only for the two photo actions. Without a photo URL, both fall through
		// to the default handling.
		String photoUrl = item.getItemId() == R.id.set_wallpaper || item.getItemId() == R.id.save_photo ? getPhotoUrl() : null;
		if (item.getItemId() == R.id.set_wallpaper && photoUrl != null) {
			// The application context outlives this screen, so the task can still finish and show
			// its toast after the activity is gone.
			new WallpaperTask(getApplicationContext()).execute(photoUrl);
			return true;
		}
		if (item.getItemId() == R.id.save_photo && photoUrl != null) {
			Uri uri = Uri.parse(photoUrl);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			// Saves into the public Pictures folder under the URL's last path segment and shows a
			// notification when the download completes.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.getLastPathSegment());
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The photo of the entry shown: its media link, else its thumbnail.
	 */
	private String getPhotoUrl() {
		Cursor entry = currentEntry();
		String url = entry.getString(entry.getColumnIndexOrThrow("media_link"));
		if (url == null || url.equals("")) {
			url = entry.getString(entry.getColumnIndexOrThrow("thumb"));
		}
		// An empty value counts as missing, so null means the entry has no photo.
		return url == null || url.equals("") ? null : url;
	}

	/**
	 * Downloads the photo and sets it as the wallpaper, then says whether that worked.
	 */
	static final class WallpaperTask extends AsyncTask<String, Void, Boolean> {
		private final Context context;

		WallpaperTask(Context context) {
			this.context = context;
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			try {
				InputStream in = new URL(urls[0]).openStream();
				try {
					WallpaperManager.getInstance(context).setStream(in);
				} finally {
					in.close();
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean done) {
			Toast.makeText(context, done ? R.string.wallpaper_set : R.string.wallpaper_failed, Toast.LENGTH_SHORT)
				.show();
		}
	}
}
