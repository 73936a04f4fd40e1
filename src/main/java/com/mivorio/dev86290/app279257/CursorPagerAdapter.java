/*
 * Adapts a cursor to a view pager: getItem moves the cursor to the page's row and hands that same
 * cursor to createFragment, so createFragment must read its row before returning, as the next call
 * moves it.
 */
package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * One page per cursor row; createFragment gets the cursor moved to the page's row.
 */
public abstract class CursorPagerAdapter extends FragmentStatePagerAdapter {

	protected final Cursor cursor;

	public CursorPagerAdapter(Context context, FragmentManager fm, Cursor cursor) {
		super(fm);
		this.cursor = cursor;
	}

	public abstract Fragment createFragment(Cursor cursor);

	@Override
	public Fragment getItem(int position) {
		cursor.moveToPosition(position);
		return createFragment(cursor);
	}

	@Override
	public int getCount() {
		// A null cursor gives zero pages.
		return cursor == null ? 0 : cursor.getCount();
	}
}
