/*
 * A ListView whose public setEmptyView forwards to its owning PullToRefreshListView, while
 * setEmptyViewInternal reaches ListView's own empty-view handling.
 */
package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

final class EmptyViewListView extends ListView implements EmptyViewSetter {
	final PullToRefreshListView owner;
	
	public EmptyViewListView(PullToRefreshListView owner, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.owner = owner;
	}
	
	@Override
	public final void setEmptyViewInternal(View emptyView) {
		super.setEmptyView(emptyView);
	}

	/**
	 * View declares getContextMenuInfo as protected, so this override only widens access to
	 * public.
	 */
	@Override
	public final ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return super.getContextMenuInfo();
	}
	
	/**
	 * Calls go to the owner rather than to ListView; only setEmptyViewInternal reaches the
	 * superclass.
	 */
	@Override
	public final void setEmptyView(View emptyView) {
		owner.setEmptyView(emptyView);
	}
}
