package com.mivorio.dev86290.app279257;

/**
 * Interface for processes that can be canceled.
 */
public interface Cancelable
{
	/**
	 * Requests that the operation be canceled.
	 * @param mayInterruptIfRunning whether a running operation may be interrupted.
	 * @return true if the cancel succeeded; false otherwise.
	 */
	boolean cancel(boolean mayInterruptIfRunning);
}
