package com.mivorio.dev86290.app279257;

import java.util.ArrayList;
import java.util.List;

/**
 * The server agents (the Server header) whose streams are not read for in-stream metadata (see MetadataChecker).
 */
final class ExcludedAgents
{
	/**
	 * Starts empty; an agent is excluded only once it is added here.
	 */
	static final List<String> entries = new ArrayList<String>();

	private ExcludedAgents()
	{
	}
}
