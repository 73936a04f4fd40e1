package com.mivorio.dev86290.app279257;

/**
 * Listener a PlaylistAdapter may be given for its rows; the podcast list clears it when it stops.
 */
interface AdapterCallback
{
}
