package com.mivorio.dev86290.app279257;

import java.util.ArrayList;
import java.util.List;

/**
 * The hosts whose streams are not read for in-stream metadata (see MetadataChecker).
 */
final class ExcludedHosts
{
	/**
	 * Starts empty; a host is excluded only once it is added here.
	 */
	static final List<String> entries = new ArrayList<String>();

	private ExcludedHosts()
	{
	}
}
