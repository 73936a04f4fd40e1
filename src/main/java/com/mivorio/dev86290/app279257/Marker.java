/*
 * Declares no methods; it is used only as a type tag.
 */
package com.mivorio.dev86290.app279257;

public abstract interface Marker
{
}
