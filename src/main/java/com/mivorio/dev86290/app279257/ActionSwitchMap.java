package com.mivorio.dev86290.app279257;

/**
 * Maps each LinkAction to a switch case label (1 to 3). Missing constants are skipped, and their
 * slot stays 0.
 */
final class ActionSwitchMap {
	static final int[] $SwitchMap$com$mivorio$dev86290$app279257$LinkAction = new int[LinkAction.values().length];
	static {
		try {
			$SwitchMap$com$mivorio$dev86290$app279257$LinkAction[LinkAction.SHOW_RSS_CONTENT.ordinal()] = 1;
		} catch (NoSuchFieldError e) {/*ignore*/}
		try {
			$SwitchMap$com$mivorio$dev86290$app279257$LinkAction[LinkAction.OPEN_LINK_IN_APP.ordinal()] = 2;
		} catch (NoSuchFieldError e) {/*ignore*/}
		try {
			$SwitchMap$com$mivorio$dev86290$app279257$LinkAction[LinkAction.OPEN_LINK_IN_BROWSER.ordinal()] = 3;
		} catch (NoSuchFieldError e) {/*ignore*/}
	}
}
