package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The dashboard's rows: one per section title, each with its icon, loaded in the background by
 * {@link IconLoader} and kept in a {@link LruIconCache}.
 */
final class DashboardAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final IconLoader iconLoader;
    private String[] titles;

    DashboardAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        iconLoader = new IconLoader(new LruIconCache(context), context);
        titles = context.getResources().getStringArray(R.array.activity_000_titles);
    }

    /** Reads the titles and icons again, e.g. after the configuration changed. */
    void refresh(Context context) {
        titles = context.getResources().getStringArray(R.array.activity_000_titles);
        iconLoader.reloadIcons(context.getResources());
        notifyDataSetChanged();
    }

    /** Frees the icon array; the adapter is not used afterwards. */
    void release() {
        iconLoader.recycleIcons();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.dashboard_000_row, parent, false);
        ((TextView) row.findViewById(R.id.title)).setText(titles[position]);
        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        // A recycled row still holds the icon of its old position; clearing it keeps that icon
        // from showing until the new one loads.
        icon.setImageDrawable(null);
        // The tag records the position this view now shows, so each reuse of the view replaces it.
        icon.setTag(Integer.valueOf(position));
        iconLoader.loadIcon(position, new TagCheckedDrawableTarget(icon, position));
        return row;
    }
}
