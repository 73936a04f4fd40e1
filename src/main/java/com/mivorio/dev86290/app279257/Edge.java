/*
 * Names which horizontal edge, if any, is involved, with NONE meaning neither.
 */
package com.mivorio.dev86290.app279257;

enum Edge
{
	NONE,
	LEFT,
	RIGHT
}
