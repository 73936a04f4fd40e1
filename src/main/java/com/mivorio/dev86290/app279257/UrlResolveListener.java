/*
 * Handles a URL-resolve result. A usable resolvedUrl becomes the current item's artist text and
 * starts resolved playback. Otherwise originalUrl, if usable, becomes the artist text and the
 * retry count grows. In both cases the pending request is cancelled and another resolve is
 * scheduled while the retry count is below a Wi-Fi or mobile maximum.
 */
package com.mivorio.dev86290.app279257;

final class UrlResolveListener implements UrlCallback
{
	final AudioService service;

	UrlResolveListener(AudioService service)
	{
		this.service = service;
	}

	@Override
	public final void onUrlResolved(String resolvedUrl, String originalUrl)
	{
		boolean onWifi = NetworkUtil.isOnWifi(this.service);
		long resolveRetryDelay = onWifi ? AudioService.RESOLVE_DELAY_WIFI : AudioService.RESOLVE_DELAY_MOBILE;
		// The success delay is floored at 10 s; a configured delay of 4000 ms becomes 10000 ms.
		if (resolveRetryDelay < 10000L)
		{
			resolveRetryDelay = 10000L;
		}

		// Null, empty or "unspecified" in any letter case all count as a failed resolve.
		if (resolvedUrl == null || "".equals(resolvedUrl) || "unspecified".equalsIgnoreCase(resolvedUrl))
		{
			if (originalUrl != null && !"".equals(originalUrl) && !"unspecified".equalsIgnoreCase(originalUrl))
			{
				if (this.service.currentItem == null || !originalUrl.equals(this.service.currentItem.getArtist()))
				{
					AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
					builder.artist = originalUrl;
					this.service.currentItem = builder.build();
					this.service.updateNotification(this.service.getNowPlayingText());
					this.service.broadcastMetadata();
				}
			}
			++this.service.resolveRetryCount;
			// On failure the floored delay is replaced by the retry delay, which is capped at 60 s
			// but not floored.
			resolveRetryDelay = onWifi ? AudioService.RESOLVE_RETRY_DELAY_WIFI : AudioService.RESOLVE_RETRY_DELAY_MOBILE;
			if (resolveRetryDelay > 60000L)
			{
				resolveRetryDelay = 60000L;
			}
		}
		else
		{
			if (this.service.currentItem == null || !resolvedUrl.equals(this.service.currentItem.getArtist()))
			{
				AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
				builder.artist = resolvedUrl;
				this.service.currentItem = builder.build();
				this.service.updateNotification(this.service.getNowPlayingText());
				this.service.broadcastMetadata();
			}
			// Playback starts on each successful result, including the rescheduled ones below.
			this.service.startResolvedPlayback();
		}
		this.service.cancelUrlResolveRequest();

		int maxRetries = onWifi ? AudioService.MAX_RESOLVE_RETRIES_WIFI : AudioService.MAX_RESOLVE_RETRIES_MOBILE;
		// The count rises only on failures, so success paths keep rescheduling while it stays
		// below the maximum.
		if (this.service.resolveRetryCount < maxRetries)
		{
			this.service.requestUrlResolve(this.service.currentItem.getUri(), resolveRetryDelay);
		}

		this.service.onUrlResolveFinished();
	}
}
