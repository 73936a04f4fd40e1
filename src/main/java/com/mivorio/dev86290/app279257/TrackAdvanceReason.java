package com.mivorio.dev86290.app279257;

/**
 * Why a playlist moves to its next track: the user asked, or the track played to its end.
 */
enum TrackAdvanceReason {
    /**
     * The ordinals are 0 and 1. Append new reasons at the end to keep them.
     */
    MANUAL, COMPLETED
}
