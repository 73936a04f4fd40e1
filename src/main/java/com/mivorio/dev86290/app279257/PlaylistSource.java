/*
 * Contract for a playlist source that parses a playlist from an in-memory stream and exposes its
 * items, readiness and refresh.
 */
package com.mivorio.dev86290.app279257;

import java.io.ByteArrayInputStream;
import java.util.List;

public interface PlaylistSource {
    PlaylistResult load(ByteArrayInputStream input, String url, String name, String type, LoadContext context, String encoding);

    List getItems();

    boolean isReady();

    void refresh();

}
