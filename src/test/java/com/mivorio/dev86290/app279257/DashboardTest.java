/*
 * Robolectric tests for the dashboard activity's list and navigation. One test lays the list out
 * and checks the rows, their icons and the background image. The other clicks a row and reads
 * which activity the shadow recorded as started.
 */
package com.mivorio.dev86290.app279257;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Polls up to 500 rounds, each sleeping 20 ms and then running 10 ms of main-looper work, so
     * an icon set after layout is still seen. If the drawable is still null after the last round,
     * the view is returned anyway and centre then fails on it.
     */
    private static ImageView iconOf(ListView list, int row) throws InterruptedException {
        ImageView icon = (ImageView) list.getChildAt(row).findViewById(R.id.icon);
        for (int i = 0; i < 500 && icon.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        return icon;
    }

    /**
     * Compares two images by their centre pixel, so separately decoded copies of one image compare
     * equal. A drawable that is not a BitmapDrawable throws ClassCastException.
     */
    private static int centre(android.graphics.drawable.Drawable icon) {
        android.graphics.Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void listsEachSectionWithItsIcon() throws Exception {
        Dashboard_000 activity = Robolectric.buildActivity(Dashboard_000.class).setup().get();
        ListView list = activity.getListView();
        // Without a layout pass the list has no child views, and getChildAt would return null.
        list.layout(0, 0, 480, 800);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Podcast", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        android.content.res.TypedArray icons = activity.getResources().obtainTypedArray(R.array.activity_000_icons);
        // Row n must show entry n of the icon array.
        for (int row = 0; row < 3; row++) {
            assertEquals("icon of row " + row, centre(icons.getDrawable(row)), centre(iconOf(list, row).getDrawable()));
        }
        ImageView background = (ImageView) activity.findViewById(R.id.background_image);
        assertNotNull(((BitmapDrawable) background.getDrawable()).getBitmap());
    }

    @Test
    public void tappingARowOpensItsSection() {
        Dashboard_000 activity = Robolectric.buildActivity(Dashboard_000.class).setup().get();
        ListView list = activity.getListView();
        // Clicks position 1 with id 1 and no view.
        list.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Facebook30190.class.getName(), started.getComponent().getClassName());

        // A section name with no match must start no activity at all.
        ActivityLauncher.launchActivityByName(activity, "NoSuchSection", "none");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
