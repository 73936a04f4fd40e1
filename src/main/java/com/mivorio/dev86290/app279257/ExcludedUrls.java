package com.mivorio.dev86290.app279257;

import java.util.ArrayList;
import java.util.List;

/**
 * The stream URLs whose streams are not read for in-stream metadata (see MetadataChecker).
 */
final class ExcludedUrls
{
	/**
	 * Starts empty; a URL is excluded only once it is added here.
	 */
	static final List<String> entries = new ArrayList<String>();

	private ExcludedUrls()
	{
	}
}
