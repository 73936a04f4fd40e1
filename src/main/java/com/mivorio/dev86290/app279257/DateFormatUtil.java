package com.mivorio.dev86290.app279257;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Feed dates: parsing the formats of RSS (RFC 822), Atom (RFC 3339) and RDF (W3C, Dublin Core),
 * the period since a date, and the time stamps of the entries' last_update column.
 */
final class DateFormatUtil {

	/**
	 * The first pattern that parses wins. parse(String) needs only the start of the text to match,
	 * so longer forms come before shorter ones, or seconds and zones would be dropped. Non-lenient
	 * parsing rejects dates such as month 13.
	 */
	private static final String[] PATTERNS = {
		"EEE, d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm:ss z", "EEE, d MMM yyyy HH:mm Z",
		"d MMM yyyy HH:mm:ss Z", "d MMM yyyy HH:mm:ss z",
		"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mmXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};

	private DateFormatUtil() {
	}

	/**
	 * @return the date, or null when the text is in none of the feed formats
	 */
	static Date parseDate(String text) {
		if (text == null) {
			return null;
		}
		// fractions of a second are dropped: 2024-05-01T10:00:00.123Z
		String value = text.trim().replaceFirst("(T\\d\\d:\\d\\d:\\d\\d)\\.\\d+", "$1");
		for (String pattern : PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setLenient(false);
			// A pattern with no zone field is read as UTC rather than the device's zone.
			if (pattern.indexOf('Z') < 0 && pattern.indexOf('z') < 0 && pattern.indexOf('X') < 0) {
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
			}
			try {
				return format.parse(value);
			} catch (ParseException e) {
				// next pattern
			}
		}
		return null;
	}

	/**
	 * The time from date to now, e.g. "5 min. ago" or "Mar 3".
	 */
	static String formatPeriod(Date date, Date now) {
		return DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS,
			DateUtils.FORMAT_ABBREV_RELATIVE | DateUtils.FORMAT_ABBREV_MONTH).toString();
	}

	/**
	 * Now in UTC as "yyyy-MM-dd HH:mm:ss.SSS", so that time stamps compare as text.
	 */
	static String currentDate() {
		// Fixed width and zero-padded, e.g. 2024-05-01 09:05:03.007, so text order equals time
		// order.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}
}
