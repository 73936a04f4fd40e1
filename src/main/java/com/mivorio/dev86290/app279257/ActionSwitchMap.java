/*
 * Maps each LinkAction ordinal to a case number from 1 to 3, so a switch can branch on it; any
 * ordinal left unset stays 0.
 */
package com.mivorio.dev86290.app279257;

final class ActionSwitchMap {
	static final int[] CASE_LABELS = new int[LinkAction.values().length];
	static {
		try {
			CASE_LABELS[LinkAction.SHOW_RSS_CONTENT.ordinal()] = 1;
		} catch (NoSuchFieldError e) {/*ignore*/}
		try {
			CASE_LABELS[LinkAction.OPEN_LINK_IN_APP.ordinal()] = 2;
		} catch (NoSuchFieldError e) {/*ignore*/}
		try {
			CASE_LABELS[LinkAction.OPEN_LINK_IN_BROWSER.ordinal()] = 3;
		} catch (NoSuchFieldError e) {/*ignore*/}
	}
}
