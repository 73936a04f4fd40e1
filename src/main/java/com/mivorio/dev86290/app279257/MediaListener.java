package com.mivorio.dev86290.app279257;

/**
 * Receives a stream's status, read from its server's status page by StreamTrackInfoTask;
 * MediaItem.empty() when the page could not be read.
 */
interface MediaListener
{
	/**
	 * A failed read is told apart by comparing item with MediaItem.empty() by identity.
	 */
	void onStreamResolved(MediaItem item);
}
