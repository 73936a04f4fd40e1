package com.mivorio.dev86290.app279257;

/**
 * A pinch on an ImageViewTouch: the scale factor since the last call and the pinch's focus.
 */
interface OnScaleListener {

	/**
	 * factor is relative to the previous call, so 1.1 means 10% larger.
	 */
	boolean onScale(float factor, float focusX, float focusY);
}
