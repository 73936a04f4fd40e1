/*
 * A WebView that can report whether its content can scroll further left or right.
 */
package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {
    
    public final boolean canScrollInDirection(int direction) {
        boolean canScroll = false;
        int offset = computeHorizontalScrollOffset();
        // range is the largest offset. For example, a scroll range of 1000 and an extent of 400
        // give 600, so rightward returns true below offset 599; content that fits gives false.
        int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range != 0) {
            if (direction < 0) {
                canScroll = offset > 0;
            } else {
                canScroll = offset < range - 1;
            }            
        }             
        return canScroll;
    }
    
    public ExtendedWebView(Context context) {
        super(context);
    }
    
    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
