package com.mivorio.dev86290.app279257;

/**
 * A stream's status as its SHOUTcast server's status page (7.html) lists it: current listeners,
 * stream status, peak listeners, maximum listeners, unique listeners, bitrate and song title.
 */
final class MediaItem
{
	/**
	 * All-zero fields parse like a real status: offline, no listeners, empty title.
	 */
	private static final MediaItem EMPTY = new MediaItem(new String[] {"0", "0", "0", "0", "0", "0", ""});

	private final int currentListeners;
	private final int streamStatus;
	private final int peakListeners;
	private final int maxListeners;
	private final int uniqueListeners;
	private final int bitrate;
	private final String songTitle;

	/**
	 * The seven comma-separated fields of the status page, in the page's order.
	 */
	MediaItem(String[] fields)
	{
		// A field that is not a number throws NumberFormatException. Fewer than seven fields throw
		// ArrayIndexOutOfBoundsException.
		currentListeners = Integer.parseInt(fields[0].trim());
		streamStatus = Integer.parseInt(fields[1].trim());
		peakListeners = Integer.parseInt(fields[2].trim());
		maxListeners = Integer.parseInt(fields[3].trim());
		uniqueListeners = Integer.parseInt(fields[4].trim());
		bitrate = Integer.parseInt(fields[5].trim());
		songTitle = fields[6].trim();
	}

	/**
	 * The one item for a status that could not be read; compared by identity.
	 */
	static MediaItem empty()
	{
		return EMPTY;
	}

	final boolean isOnline()
	{
		// Any non-zero status counts as online.
		return streamStatus != 0;
	}

	final String getSongTitle()
	{
		return songTitle;
	}

	final int getCurrentListeners()
	{
		return currentListeners;
	}

	final int getUniqueListeners()
	{
		return uniqueListeners;
	}

	final int getPeakListeners()
	{
		return peakListeners;
	}

	final int getMaxListeners()
	{
		return maxListeners;
	}

	final int getBitrate()
	{
		return bitrate;
	}
}
