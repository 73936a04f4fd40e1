package com.mivorio.dev86290.app279257;

import android.content.Context;

/**
 * Gives the class names, relative to the app's package, of the sections a list opens.
 */
public interface ClassNamesProvider {

    /**
     * Takes a Context, so the names can be read from resources.
     */
    String[] getClassNamesArray(Context context);
}
