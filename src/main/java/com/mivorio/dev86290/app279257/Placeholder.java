/*
 * Marker interface that declares no methods.
 */
package com.mivorio.dev86290.app279257;

public interface Placeholder {
//-----------------------------------------------
}
