/*
 * Three ways to handle a link, numbered by ActionSwitchMap.
 */
package com.mivorio.dev86290.app279257;

public enum LinkAction {
	SHOW_RSS_CONTENT,
	OPEN_LINK_IN_APP,
	OPEN_LINK_IN_BROWSER
}
