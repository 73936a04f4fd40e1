/*
 * Finds the activity that the manifest marks as launcher by querying the package manager, loads
 * that class by name and runs it through setup. A screen that has a list with the standard list id
 * gets each adapter row printed. The main looper is then drained so posted work finishes before
 * the decor view is drawn into a bitmap and saved as a PNG.
 */
package com.mivorio.dev86290.app279257;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, its host here: the manifest's launcher activity is created and
 * resumed, its rows printed and its screen written to target/screenshots/start.png. Run with
 * {@code mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}; not part of the
 * default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Limiting the intent to the app's own package keeps launcher activities of other
        // installed packages out of the query.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Only the first match is used; a manifest with no launcher makes get(0) throw.
        String launcher = launchers.get(0).activityInfo.name;
        System.out.println("launcher activity: " + launcher);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher);
        // Passing the launch intent gives the activity the same action and category it would get
        // when started from a home screen.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();

        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Screens without a list skip the row printing.
        if (list != null) {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                System.out.println("row " + i + ": " + adapter.getItem(i));
            }
        }
        // The pause gives background work time to post its results before idleMainLooper runs
        // every pending main-thread task.
        Thread.sleep(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        View decor = activity.getWindow().getDecorView();
        // The decor view's size, set by layout during setup, sets the bitmap size; a zero width or
        // height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        // mkdirs's result is not checked, so a directory that cannot be made only shows up when
        // the stream opens.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // compress returns false when the PNG cannot be written, which fails the test; PNG is
            // lossless, so the quality of 100 has no effect.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        System.out.println("screen: " + out.getAbsolutePath());
    }
}
