package com.mivorio.dev86290.app279257;

/**
 * States of audio focus and ducking.
 */
enum AudioFocusState
{
	/**
	 * No audio focus and ducking is not allowed.
	 */
	NoFocusNoDuck,

	/**
	 * No audio focus, but ducking is allowed.
	 */
	NoFocusCanDuck,

	/**
	 * Audio focus is held.
	 */
	Focused
}
