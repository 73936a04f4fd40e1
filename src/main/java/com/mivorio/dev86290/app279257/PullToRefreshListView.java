package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A PullToRefreshBase around a list (EmptyViewListView) that owns the list's empty view.
 */
final class PullToRefreshListView extends PullToRefreshBase {

	private final EmptyViewListView listView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list takes the same attributes as this view.
		listView = new EmptyViewListView(this, context, attrs);
		// The list fills this view both ways.
		addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	final void setEmptyView(View emptyView) {
		listView.setEmptyViewInternal(emptyView);
	}
}
