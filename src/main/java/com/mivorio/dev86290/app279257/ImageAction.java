/*
 * Lists the kinds of change applied to the image: center, move, zoom, layout and reset.
 */
package com.mivorio.dev86290.app279257;

public enum ImageAction
{
	Center,
	Move,
	Zoom,
	Layout,
	Reset
}
