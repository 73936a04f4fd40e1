package com.mivorio.dev86290.app279257;

/**
 * Enumeration values for various states of playback
 */
enum PlaybackState
{
	/**
	 * Stopped is also the state that is set just before playback begins.
	 */
	Stopped,
	Preparing,
	Playing,
	Paused
}
