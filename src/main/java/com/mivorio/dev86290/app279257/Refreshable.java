/*
 * One-method contract for objects that can be told to refresh.
 */
package com.mivorio.dev86290.app279257;

public interface Refreshable {

	void refresh();
}
