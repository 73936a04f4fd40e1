package com.mivorio.dev86290.app279257;

/**
 * What AudioService asks of its player; AudioPlayer.canPerform says whether the player's state
 * allows it.
 */
enum MediaAction
{
	START,
	PAUSE,
	SEEK_TO,
	GET_POSITION
}
