/*
 * Binds rows of an entries cursor to list items. newView inflates the layout and caches its views
 * in an EntryViewHolder tag, and bindView fills in the title, summary and date, plus a thumbnail
 * when enabled. Thumbnails come from a static soft-reference cache keyed by entry URI, or else
 * from a ThumbnailLoadTask that fills that cache and the view later. onContentChanged records
 * which entry sits at the top of the list before the cursor is requeried, then scrolls back to it
 * so the visible rows stay put when rows are added above.
 */
package com.mivorio.dev86290.app279257;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class RssEntryAdapter extends CursorAdapter {
//--------------------------------------------------

	protected int idColumn;
	/**
	 * These indexes are resolved once in the constructor, so any cursor bound later must have the
	 * same column layout.
	 */
	protected int titleColumn;
	protected int summaryColumn;
	protected int linkColumn;
	protected int pubDateColumn;
	protected int thumbColumn;
	protected int mediaLinkColumn;

	protected int contentColumn;

	protected int titleViewId;
	protected int descriptionViewId;
	protected int dateViewId;
	

	protected int thumbnailViewId;
	protected boolean hasThumbnailView;
	/**
	 * When true, loadThumbnail tries media_link first and falls back to thumb if that is null or
	 * empty.
	 */
	protected boolean useMediaLink = false;

	/**
	 * If either value is 0, newView leaves the layout's own thumbnail size unchanged.
	 */
	protected int thumbWidth = 0;
	protected int thumbHeight = 0;
	protected int thumbGravity = Gravity.CENTER;

	protected int layoutRes;
	protected final LayoutInflater inflater;

	/**
	 * Transparent drawable that the HTML image getter returns for every inline image, so titles
	 * render without loading any image.
	 */
	protected static ColorDrawable placeholderDrawable = new ColorDrawable(Color.TRANSPARENT);

	/**
	 * Static, so it is shared by every adapter and by ThumbnailLoadTask. Soft references let the
	 * collector reclaim bitmaps, so a key can still map to null.
	 */
	protected final static ConcurrentHashMap<String, SoftReference<Bitmap>> bitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
		15);

	/**
	 * Passed to Html.fromHtml in bindView.
	 */
	static Html.ImageGetter imageGetter = new HtmlPlaceholderImageGetter();
	
	/**
	 * Hides the date view of every row when set to true.
	 */
	protected boolean hideDateView;

	protected Context context;
	protected boolean hasHeader;
	protected ListView listView;

	/**
	 * Constructor for layouts without a thumbnail. The cursor must contain every listed column, or
	 * getColumnIndexOrThrow throws IllegalArgumentException. Passing true enables auto-requery,
	 * which runs onContentChanged when the data changes.
	 */
	public RssEntryAdapter(Context context, Cursor cursor, ListView listView, int layoutRes) {
		super(context, cursor, true);
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.layoutRes = layoutRes;

		idColumn = cursor.getColumnIndexOrThrow("_id");
		titleColumn = cursor.getColumnIndexOrThrow("title");
		summaryColumn = cursor.getColumnIndexOrThrow("summary");
		linkColumn = cursor.getColumnIndexOrThrow("link");
		contentColumn = cursor.getColumnIndexOrThrow("content");
		pubDateColumn = cursor.getColumnIndexOrThrow("pubdate");
		thumbColumn = cursor.getColumnIndexOrThrow("thumb");
		mediaLinkColumn = cursor.getColumnIndexOrThrow("media_link");

		titleViewId = R.id.entry_title;
		descriptionViewId = R.id.entry_description;
		dateViewId = R.id.entry_date;

		hasThumbnailView = false;

		this.listView = listView;
		hasHeader = false;
		hideDateView = false;
	}

	/**
	 * Same as the other constructor, but also enables the thumbnail view R.id.thumbnail; the byte
	 * argument only selects this overload.
	 */
	public RssEntryAdapter(Context context, Cursor cursor, ListView listView, int layoutRes, byte b) {
		super(context, cursor, true);
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.layoutRes = layoutRes;

		idColumn = cursor.getColumnIndexOrThrow("_id");
		titleColumn = cursor.getColumnIndexOrThrow("title");
		summaryColumn = cursor.getColumnIndexOrThrow("summary");
		linkColumn = cursor.getColumnIndexOrThrow("link");
		contentColumn = cursor.getColumnIndexOrThrow("content");
		pubDateColumn = cursor.getColumnIndexOrThrow("pubdate");
		thumbColumn = cursor.getColumnIndexOrThrow("thumb");
		mediaLinkColumn = cursor.getColumnIndexOrThrow("media_link");

		titleViewId = R.id.entry_title;
		descriptionViewId = R.id.entry_description;
		dateViewId = R.id.entry_date;

		thumbnailViewId = R.id.thumbnail;
		hasThumbnailView = true;

		this.listView = listView;
		hasHeader = false;
		hideDateView = false;
	}

	/**
	 * Only rows inflated after this call are affected, because newView applies the size.
	 */
	public final void setThumbnailSize(int width, int height) {
		thumbWidth = width;
		thumbHeight = height;
	}

	protected void loadThumbnail(ImageView thumbnailView, Cursor cursor) {

		if (thumbnailView == null || cursor == null) {
			return;
		}

		// Clearing the tag detaches a recycled view from any earlier task, so that task's
		// onPostExecute will not overwrite it.
		thumbnailView.setTag(null);

		try {
			// The entry URI is both the cache key and the stream the task reads; for example, id 7
			// gives ENTRIES_URI with /7 appended.
			Uri entryUri = ContentUris.withAppendedId(EntriesContract.ENTRIES_URI, cursor.getInt(idColumn));

			if (entryUri != null) {
				String key = entryUri.toString();
				SoftReference<Bitmap> bitmapReference = bitmapCache.get(key);
				Bitmap bitmap = null;
				if (bitmapReference != null) {
					bitmap = bitmapReference.get();
					// The bitmap was reclaimed, so its stale key is removed and the load path
					// below runs instead.
					if (bitmap == null) {
						bitmapCache.remove(key);
					}
				}

				if (bitmap != null) {
					thumbnailView.setImageBitmap(bitmap);
					thumbnailView.setTag(null);
				} else {
					String thumbUrl = null;

					if (useMediaLink) {
						thumbUrl = cursor.getString(mediaLinkColumn);
						if (thumbUrl == null || thumbUrl.equals("")) {
							thumbUrl = cursor.getString(thumbColumn);
						}
					} else {
						thumbUrl = cursor.getString(thumbColumn);
					}

					// The URL only decides whether to load; the task reads through entryUri. The
					// image is cleared so a recycled row does not show another entry's picture
					// while it waits, and the tag marks this task as current.
					if (thumbUrl != null && !thumbUrl.equals("")) {
						thumbnailView.setImageBitmap(null);
						ThumbnailLoadTask loadTask = new ThumbnailLoadTask(this, thumbnailView);
						thumbnailView.setTag(loadTask);
						loadTask.execute(entryUri);
					} else {
						thumbnailView.setImageResource(R.drawable.rss_feed_default);
					}
				}
			}
		} catch (Exception e) {
			// nothing to do
		}
	}

	/**
	 * Fills a row from the current cursor position; views the holder lacks (null) are skipped.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		if (view == null || cursor == null) {
			return;
		}

		// newView sets this tag whenever inflation succeeds; a view without a holder is left
		// untouched.
		EntryViewHolder vh = (EntryViewHolder) view.getTag();
		if (vh != null) {

			// Stored so onContentChanged can tell which entry the top row shows.
			vh.entryId = cursor.getInt(idColumn);

			if (hasThumbnailView && vh.thumbnailView != null) {
				loadThumbnail(vh.thumbnailView, cursor);
			}

			if (vh.titleView != null) {
				String html = cursor.getString(titleColumn);
				if (html != null) {
					// Titles are parsed as HTML, with each image replaced by the transparent
					// placeholder.
					vh.titleView.setText(Html.fromHtml(html, imageGetter, null));
				} else {
					vh.titleView.setText("");
				}
			}

			if (vh.summaryView != null) {
				String html = cursor.getString(summaryColumn);
				if (html != null) {
					// An empty summary, or one equal to the title, is hidden because it would add
					// nothing to the row.
					if (html.equals(cursor.getString(titleColumn)) || html.equals("")) {
						vh.summaryView.setVisibility(View.GONE);
					} else {
						// Only leading whitespace is stripped; for example, "\n  Text  " becomes
						// "Text  ".
						html = html.replaceAll("^\\s+", "");  // remove leading whitespace
						vh.summaryView.setText(html);

						// A recycled row may have been hidden for an earlier entry, so its
						// visibility is restored here.
						if (vh.summaryView.getVisibility() != View.VISIBLE) {
							vh.summaryView.setVisibility(View.VISIBLE);
						}
					}
				} else {
					vh.summaryView.setVisibility(View.GONE);
				}
			}
			if (vh.dateView != null) {
				String pubDate = cursor.getString(pubDateColumn);
				if (pubDate != null && !pubDate.equals("")) {

					/*
					 * Date Display Format
					 */
					Date entryDate = DateFormatUtil.parseDate(pubDate);
					Date systemDate = new Date();
					// Only a parsed date sets VISIBLE; otherwise the text is cleared and the
					// visibility stays as it was.
					if (entryDate != null) {
						// get published period
						pubDate = DateFormatUtil.formatPeriod(entryDate, systemDate);
						vh.dateView.setText(pubDate);
						vh.dateView.setVisibility(View.VISIBLE);

					} else {
						vh.dateView.setText("");
					}
				} else {
					vh.dateView.setText("");
				}
			}
		}
	}

	/**
	 * Inflates without attaching to the parent, as AdapterView requires, and caches the row's
	 * views in a new holder.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View convertView = inflater.inflate(layoutRes, parent, false);
		String log = "createNewView: " + convertView;

		if (null != convertView) {
			EntryViewHolder vh = new EntryViewHolder();
			vh.titleView = (TextView) convertView.findViewById(titleViewId);
			vh.summaryView = (TextView) convertView.findViewById(descriptionViewId);
			vh.dateView = (TextView) convertView.findViewById(dateViewId);

			// The date view is hidden once and dropped from the holder, so bindView never writes
			// to it.
			if (hideDateView) {
				if (vh.dateView != null) {
					vh.dateView.setVisibility(View.GONE);
				}

				vh.dateView = null;
			}

			if (hasThumbnailView) {
				vh.thumbnailView = (ImageView) convertView.findViewById(thumbnailViewId);
			} else {
				vh.thumbnailView = null;
			}

			// Both dimensions must be non-zero; the thumbnail and its selector overlay, if
			// present, get the same centred size.
			if (thumbWidth != 0 && thumbHeight != 0) {
				if (vh.thumbnailView != null) {
					vh.thumbnailView.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, thumbHeight,
						Gravity.CENTER));

					ImageView selectorView = (ImageView) convertView.findViewById(R.id.thumbnail_selector);
					if (selectorView != null) {
						selectorView.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, thumbHeight,
							Gravity.CENTER));
					}
				}
			}

			convertView.setTag(vh);
		}
		return convertView;
	}

	/**
	 * Keeps the top visible entry in place across a requery by matching its id in the new cursor.
	 */
	@Override
	protected void onContentChanged() {
		int entryId = -1;
		int pos = 0;
		if (listView != null) {
			pos = listView.getFirstVisiblePosition();
			// With a header, list position 0 is the header, so subtracting 1 gives a cursor
			// position; a result of -1 means the header is on top and nothing is recorded.
			if (hasHeader) {
				pos -= 1;
			}

			if (pos >= 0) {
				View v = listView.getChildAt(0);
				if (v != null) {
					EntryViewHolder vh = (EntryViewHolder) v.getTag();
					if (vh != null) {
						entryId = vh.entryId;
					}
				}
			}
		}

		// Requeries the cursor; entries inserted above can shift the remembered row.
		super.onContentChanged();

		if (entryId != -1 && listView != null) {
			Cursor cursor = getCursor();
			if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
				// newpos counts cursor positions until the remembered id is found; if the id is
				// gone, nothing moves.
				int newpos = 0;
				do {
					if (cursor.getInt(idColumn) == entryId) {
						// Example: the top entry was at pos 3 with firstVisible 3, and two entries
						// were inserted, so newpos is 5; the selection becomes 5 - 3 + 3 = 5, and
						// top keeps its pixel offset.
						if (newpos != pos) {
							newpos = newpos - pos + listView.getFirstVisiblePosition();
							int top = 0;
							View v = listView.getChildAt(0);
							if (v != null) {
								top = v.getTop();
							}

							listView.setSelectionFromTop(newpos, top);
						}
						break;
					}
					newpos++;
				} while (cursor.moveToNext());
			}
		}
	}
}
