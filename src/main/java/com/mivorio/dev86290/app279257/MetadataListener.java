package com.mivorio.dev86290.app279257;

/**
 * Receives a track's metadata; MetadataResult.empty() when none was found.
 */
interface MetadataListener
{
	/**
	 * Compare result with MetadataResult.empty() by identity to tell that nothing was found.
	 */
	void onMetadataLoaded(MetadataResult result);
}
