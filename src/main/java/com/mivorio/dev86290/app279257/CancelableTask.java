package com.mivorio.dev86290.app279257;

/**
 * A task that can be canceled.
 */
public interface CancelableTask extends Cancelable
{
}
