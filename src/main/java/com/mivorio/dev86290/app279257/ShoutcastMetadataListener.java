/*
 * Receives the stream's current title and its station name.
 */
package com.mivorio.dev86290.app279257;

public interface ShoutcastMetadataListener
{
	public void onMetadata(String metadata, String stationName);
}
