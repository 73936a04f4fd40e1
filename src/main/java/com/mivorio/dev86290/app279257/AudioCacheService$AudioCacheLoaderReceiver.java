package com.mivorio.dev86290.app279257;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies loader results only for the file recorded in service.loadingFile, so late results for an
 * abandoned request are ignored.
 */
public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {

	final AudioCacheService service;
	
	public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService audioCacheService) {
		this.service = audioCacheService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev86290.app279257.AudioCacheLoader.broadcast.LOADED".equals(action)) {

			String fileName = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FILENAME");
			if (fileName != null) {
				if (fileName.equals(service.loadingFile)) {
					service.loadedFile = fileName;
					// Replaces the service's whole map with the loaded one. The map's earlier
					// listener is not carried over, which is why a new one is attached below.
					service.values = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev86290.app279257.extra.AUDIO_CACHE");
					// Clear the filename parameter for the current pending cache load operation, because it has just now been loaded.
					if (fileName.equals(service.pendingLoad)) {
						service.pendingLoad = "";
					}
					// Throws if the broadcast came without the AUDIO_CACHE extra.
					service.values.addListener(new AudioCacheLoaderListener(this));
					service.broadcastLoaded(fileName);
					service.loading = false;
					service.loadingFile = "";
				}
			}

		} else if ("com.mivorio.dev86290.app279257.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {

			String fileName = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FILENAME");
			if (fileName != null) {
				if (fileName.equals(service.loadingFile)) {
					service.broadcastCancelled(fileName);
					service.loading = false;
					service.loadingFile = "";
				}
			}

		} else if ("com.mivorio.dev86290.app279257.AudioCacheLoader.broadcast.ERROR".equals(action)) {

			String fileName = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FILENAME");
			if (fileName != null) {
				if (fileName.equals(service.loadingFile)) {
					service.broadcastError();
					service.loading = false;
					service.loadingFile = "";
				}
			}

		}
	}
}
