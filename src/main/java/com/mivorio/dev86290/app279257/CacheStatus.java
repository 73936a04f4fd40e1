package com.mivorio.dev86290.app279257;

import android.content.Context;

/**
 * The state of one entry of the audio cache; each has its status line text.
 */
public enum CacheStatus {
    NONE(R.string.cache_status_none),
    READY(R.string.cache_status_ready),
    QUEUED(R.string.cache_status_queued),
    DOWNLOADING(R.string.cache_status_downloading),
    DOWNLOADED(R.string.cache_status_downloaded),
    CANCELLED(R.string.cache_status_cancelled),
    ERROR(R.string.cache_status_error),
    STREAMING(R.string.cache_status_streaming),
    PLAYING(R.string.cache_status_playing),
    PAUSED(R.string.cache_status_paused),
    STOPPED(R.string.cache_status_stopped);

    private final int textId;

    CacheStatus(int textId) {
        this.textId = textId;
    }

    /**
     * The text shown in the status line for this state.
     */
    public String getText(Context context) {
        return context.getString(textId);
    }
}
