/*
 * Mutable holder for an owner, a title, artist, album, uri and a list of items. The constructor
 * sets every string to empty and creates a new list, so none of them start as null.
 */
package com.mivorio.dev86290.app279257;

import java.util.ArrayList;
import java.util.List;

final class AudioItemData extends Object {
    final AudioItemOwner owner;
    String title;
    String artist;
    String album;
    String uri;
    List items;

    private AudioItemData(AudioItemOwner ownerIn) {
        super();
        owner = ownerIn;
        title = "";
        artist = "";
        album = "";
        uri = "";
        items = new ArrayList();
    }

    /**
     * The only constructor reachable from outside this class; it forwards to the private one.
     */
    AudioItemData(AudioItemOwner ownerIn, byte ignored) {
        this(ownerIn);
    }
}
