package com.mivorio.dev86290.app279257;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Whether a save succeeded, was cancelled or failed, it runs any load queued by selectCache, so a
 * failed save still lets the cache switch go ahead.
 */
public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {

	final AudioCacheService service;
	
	public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService audioCacheService) {
		this.service = audioCacheService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev86290.app279257.AudioCacheSaver.broadcast.SAVED".equals(action)) {

			String fileName = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FILENAME");
			if (fileName != null) {
				if (fileName.equals(service.savingFile)) {
					service.broadcastSaved(fileName);
					service.saving = false;
					service.savingFile = "";
					// Load pending cache file, if set; reset the value afterwards
					if (service.pendingLoad != null && service.pendingLoad.length() > 0) {
						// loadCache clears pendingLoad itself when it starts; clearing it again
						// here also covers loads that loadCache skipped as a duplicate.
						service.loadCache(service.pendingLoad);
						service.pendingLoad = "";
					}
				}
			}

		} else if ("com.mivorio.dev86290.app279257.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {

			String fileName = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FILENAME");
			if (fileName != null) {
				if (fileName.equals(service.savingFile)) {
					service.broadcastCancelled(fileName);
					service.saving = false;
					service.savingFile = "";
					// Load pending cache file, if set; reset the value afterwards
					if (service.pendingLoad != null && service.pendingLoad.length() > 0) {
						service.loadCache(service.pendingLoad);
						service.pendingLoad = "";
					}
				}
			}

		} else if ("com.mivorio.dev86290.app279257.AudioCacheSaver.broadcast.ERROR".equals(action)) {

			String fileName = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FILENAME");
			if (fileName != null) {
				if (fileName.equals(service.savingFile)) {
					service.broadcastError();
					service.saving = false;
					service.savingFile = "";
					// Load pending cache file, if set; reset the value afterwards
					if (service.pendingLoad != null && service.pendingLoad.length() > 0) {
						service.loadCache(service.pendingLoad);
						service.pendingLoad = "";
					}
				}
			}

		}
	}
}
