/*
 * Holds the result of loading a playlist: its info, a loaded flag and the raw track list.
 */
package com.mivorio.dev86290.app279257;

import java.util.List;

public final class PlaylistResult {
    public PlaylistInfo info;
    public boolean loaded;
    public List tracks;
}
