/*
 * Feeds a list view one row per playlist item, showing the item's title and the cache's status
 * text for that item's URI. The playlist and cache can be replaced later, and each setter calls
 * notifyDataSetChanged so the list redraws. A null playlist gives zero rows, and a null cache
 * gives a blank status.
 */
package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The podcast list's rows: each episode's title and, once the cache is bound, its cache status.
 */
final class PlaylistAdapter extends BaseAdapter
{
	private final Context context;
	private Playlist playlist;
	private AudioCache cache;
	private AdapterCallback callback;

	PlaylistAdapter(Context context, Playlist playlist, AudioCache cache)
	{
		this.context = context;
		this.playlist = playlist;
		this.cache = cache;
	}

	void setPlaylist(Playlist playlist)
	{
		this.playlist = playlist;
		notifyDataSetChanged();
	}

	void setCache(AudioCache cache)
	{
		this.cache = cache;
		notifyDataSetChanged();
	}

	void setCallback(AdapterCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public int getCount()
	{
		// A null playlist counts as empty, so the list shows no rows instead of failing.
		return playlist != null ? playlist.size() : 0;
	}

	@Override
	public AudioItem getItem(int position)
	{
		return playlist != null ? playlist.getItem(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are plain positions, so they change meaning when the playlist is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses a recycled row when one is given. Inflating with attachToRoot false leaves the
		// ListView to add the row itself.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.podcast_list_row, parent, false);
		AudioItem item = getItem(position);
		((TextView) row.findViewById(R.id.title_text)).setText(item != null ? item.getTitle() : "");
		// With no bound cache or no item, the status is set to blank, which also clears any text
		// left on a recycled row.
		String status = cache != null && item != null ? cache.getState(item.getUri()).getText(context) : "";
		((TextView) row.findViewById(R.id.status_text)).setText(status);
		return row;
	}
}
