package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.text.format.Formatter;

/**
 * Texts of the podcast screens' times and download progress.
 */
final class TimeFormatter
{
	private TimeFormatter()
	{
	}

	/**
	 * A position in milliseconds as m:ss, or h:mm:ss from one hour on.
	 */
	static String formatTime(int millis)
	{
		// A negative position shows as 0:00. For example, 3,723,000 ms is 3723 s, shown as
		// 1:02:03.
		int seconds = Math.max(millis, 0) / 1000;
		int hours = seconds / 3600;
		// This gives minutes within the hour: 3723 s is 62 minutes, which becomes 2.
		int minutes = seconds / 60 % 60;
		seconds = seconds % 60;
		return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, seconds) : String.format("%d:%02d", minutes, seconds);
	}

	/**
	 * format with the bytes received and the total, each as a file size.
	 */
	static String formatProgress(Context context, long progress, long total, String format)
	{
		return String.format(format, Formatter.formatFileSize(context, progress), Formatter.formatFileSize(context, total));
	}

	/**
	 * For formats with a single placeholder. Only the received size is passed.
	 */
	static String formatProgressBytes(Context context, long progress, String format)
	{
		return String.format(format, Formatter.formatFileSize(context, progress));
	}

	/**
	 * A byte count in kilobytes, so that a progress bar's int range holds large downloads.
	 */
	static int toProgressValue(long bytes)
	{
		// Integer division drops the remainder, so 1,536 bytes gives 1. The result fits an int up
		// to 2^31 KB, about 2 TiB.
		return (int) (bytes / 1024);
	}
}
