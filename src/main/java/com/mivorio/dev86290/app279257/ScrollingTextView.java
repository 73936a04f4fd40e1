package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A <code>TextView</code> that always reports itself as focused, so that its
 * text keeps scrolling. Focus losses are not passed on to the super class.
 */
public class ScrollingTextView extends TextView
{

	public ScrollingTextView(Context context) {
		super(context);
	}

	public ScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Always reporting focus keeps marquee text scrolling even when another view has focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}

	@Override
	protected void onFocusChanged(boolean hasFocus,
	        int direction,
	        Rect previouslyFocusedRect) {
		// Focus losses are not passed on, so the view never leaves its focused state.
		if (hasFocus) super.onFocusChanged(hasFocus,
		        direction,
		        previouslyFocusedRect);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) super.onWindowFocusChanged(hasFocus);
	}


}
