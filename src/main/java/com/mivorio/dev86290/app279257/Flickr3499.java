/*
 * Shows a photo RSS feed in a four-column GridView by filling in the hooks of RSSActivityBase: the
 * feed URL, entry layout, content activity and photo extras. It creates PhotoEntryAdapter
 * instances whose images come through a Volley ImageLoader backed by BitmapLruCache. The grid is
 * built before the base onCreate runs. An adapter passed to setAdapter is attached to the grid
 * only once mbLayedOut is set; until then it is only kept in mAdapter. Clicks open an entry, and
 * long clicks go to onEntryLongClick.
 */
package com.mivorio.dev86290.app279257;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class Flickr3499 extends RSSActivityBase
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private final int numColumns = 4;
    private final boolean showDescription = true;
    private final boolean showMetadata = true;
    private final boolean showText = true;
    private static ListProvider listModeHelper = new ListProvider();
    private GridView mGridView = null;
    /**
     * Reset to false in onCreate; setAdapter attaches to the grid only while this is true.
     */
    boolean mbLayedOut = false;
    private boolean mAutoLoad = true;
    private boolean mbContentLoaded = false;
    RssEntryAdapter mAdapter = null;
    private boolean textOnly = false;
    private int mNumOfPages = 0;
    private int mPageToLoad = 0;
    int mScrollIndex;
    int mScrollToItem;
    private ImageLoader mImageLoader = null;
    private RequestQueue mQueue = null;

    @Override
    protected final LinkAction getLinkAction() {
        return LinkAction.SHOW_RSS_CONTENT;
    }

    @Override
    protected final com.mivorio.dev86290.app279257.RssEntryAdapter createAdapter(Cursor cursor) {
        // The image loader and its request queue are created once per activity, shared with
        // PhotoEntryAdapter through a static setter, and the queue is stopped in onDestroy.
        if (mImageLoader == null) {
            //Instantiate the RequestQueue.
            mQueue = Volley.newRequestQueue(this);
            mImageLoader = new ImageLoader(mQueue, BitmapLruCache.getInstance());
        }

        // Each call builds a new adapter, but all of them share the one loader set through the
        // static setter.
        com.mivorio.dev86290.app279257.RssEntryAdapter adapter = new PhotoEntryAdapter(this, cursor, this.
                getEntryLayoutRes());
        PhotoEntryAdapter.setImageLoader(mImageLoader);

        return adapter;
    }

    @Override
    protected final void addPhotoExtras(Intent intent) {
        // All three photo options (wallpaper, download and text) are added to any non-null intent.
        if (intent != null) {


            boolean addWallpaper = true;
            if (addWallpaper) {
                intent.putExtra("PHOTO_WALLPAPER", true);
            }

            boolean addDownload = true;
            if (addDownload) {
                intent.putExtra("PHOTO_DOWNLOAD", true);
            }

            boolean addText = true;
            if (addText) {
                intent.putExtra("PHOTO_TEXT", true);
            }

        }
    }

    @Override
    protected final void setAdapter(com.mivorio.dev86290.app279257.RssEntryAdapter adapter) {
        mAdapter = adapter;
        String msg = "setAdapter mbLayedOut: " + mbLayedOut;
        // Before the grid has been laid out, the adapter is only stored, and getAdapter still
        // returns it.
        if (mGridView != null && mbLayedOut) {
            mGridView.setAdapter(mAdapter);
        }
    }

    @Override
    protected final boolean supportsPaging() {
        return true;
    }

    @Override
    protected final boolean isContentLoaded() {
        return mbContentLoaded;
    }

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Flickr3499_rss_feed_url);
    }

    @Override
    protected final int getEntryLayoutRes() {
        int layoutRes;

        // With textOnly false, as initialised, the photo layout is used.
        if (this.textOnly) {
            layoutRes = R.layout.photo_feed_entry_text;
        } else {
            layoutRes = R.layout.photo_feed_entry;
        }

        return layoutRes;
    }

    @Override
    protected final ListView getListView() {
        // Entries live in the grid rather than in a ListView, so the base class receives null
        // here.
        return null;
    }

    @Override
    protected final com.mivorio.dev86290.app279257.RssEntryAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected final String getTitleText() {
        return "RSS Photo Feed";
    }

    @Override
    protected final void onLoadingStarted() {
    }

    @Override
    protected final void onLoadingFinished() {
    }

    @Override
    protected final Class getContentActivityClass() {
        return RSSPhotoContentActivity.class;
    }

    @Override
    protected final Intent createNavigationIntent() {
        return MenuHelper.createActivityIntent(this, Flickr3499.class);
    }

    @Override
    protected final boolean isListMode() {
        // List mode is decided by ListProvider with the "list" key.
        return listModeHelper.shouldUseHomeAsUp(this, "list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout and grid are prepared before super.onCreate, so mGridView is already assigned
        // if the base onCreate calls setAdapter.
        setContentView(R.layout.photo_feed_grid);
        mbLayedOut = false;
        mGridView = (GridView) findViewById(R.id.gridview);
        String msg = "mGridView: " + mGridView;

        if (mGridView != null) {
            mGridView.setOnItemClickListener(this);
            mGridView.setOnItemLongClickListener(this);

            mGridView.setNumColumns(numColumns);

            // The grid's layout pass is observed through a GridLayoutListener bound to this
            // activity.
            mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener(this));
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.rss_list_options_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        String msg = "onListItemClick: " + position;
        openEntry(position);
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
        onEntryLongClick(position);
        // Returning true consumes the long press, so the grid does not also deliver a click for
        // it.
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops the Volley queue created in createAdapter, so its image requests end with the
        // activity.
        mQueue.stop();
        super.onDestroy();
    }
}
