package com.mivorio.dev86290.app279257;

import java.net.URLConnection;
import java.util.List;

/**
 * Tells whether a stream connection is on the exclusion lists: its URL, its host or its server
 * agent contains one of the entries.
 */
final class MetadataChecker
{
	private MetadataChecker()
	{
	}

	static boolean isExcluded(URLConnection conn, List excludes)
	{
		// Plain substring tests: an entry "radio" matches any URL, host or server that contains
		// it.
		String url = conn.getURL().toString();
		String host = conn.getURL().getHost();
		// Null when the response has no Server header; then only the URL and host are tested.
		String agent = conn.getHeaderField("Server");
		for (Object entry : excludes)
		{
			String value = String.valueOf(entry);
			if (url.contains(value) || host.contains(value) || (agent != null && agent.contains(value)))
			{
				return true;
			}
		}
		return false;
	}
}
