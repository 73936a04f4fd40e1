package com.mivorio.dev86290.app279257;

/**
 * Receives the address a stream's URL resolved to; null when it could not be resolved.
 */
interface UrlCallback
{
	/**
	 * originalUrl comes back so that the caller can match the result to its request.
	 */
	void onUrlResolved(String resolvedUrl, String originalUrl);
}
