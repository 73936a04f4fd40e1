package com.mivorio.dev86290.app279257;

public interface Loadable
{
	/**
	 * Whether the element has been loaded.
	 */
	boolean isLoaded();

	/**
	 * Resets the element's state.
	 */
	void reset();
}
