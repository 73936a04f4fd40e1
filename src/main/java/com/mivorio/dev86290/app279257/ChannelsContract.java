package com.mivorio.dev86290.app279257;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The provider authority must match the registered provider, or resolving the URI fails.
 */
public final class ChannelsContract implements BaseColumns {

	/**
	 * The content:// style URL for this table
	 */
	public static final Uri CHANNELS_URI = Uri.parse("content://com.mivorio.dev86290.app279257.provider.RSSFeed/channels");
}
