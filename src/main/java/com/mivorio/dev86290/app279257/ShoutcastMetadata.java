/*
 * Holds the stream title and station name, both empty until found.
 */
package com.mivorio.dev86290.app279257;

final class ShoutcastMetadata
{
	String streamTitle = "";
	String streamName = "";
}
