package com.mivorio.dev86290.app279257;

/**
 * The last characters read from a stream, at most its capacity, to find the end of a header
 * block and the header lines before it.
 */
final class HeaderBuffer
{
	private final int capacity;
	private final StringBuilder chars;

	HeaderBuffer(int capacity)
	{
		this.capacity = capacity;
		chars = new StringBuilder(capacity);
	}

	final void append(char c)
	{
		// When full, the oldest character drops out, so the buffer always holds the latest
		// characters.
		if (chars.length() == capacity)
		{
			chars.deleteCharAt(0);
		}
		chars.append(c);
	}

	final boolean endsWith(String suffix)
	{
		// A suffix longer than the buffer's contents never matches.
		int start = chars.length() - suffix.length();
		return start >= 0 && chars.indexOf(suffix, start) == start;
	}

	@Override
	public final String toString()
	{
		return chars.toString();
	}
}
