package com.mivorio.dev86290.app279257;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Updates item state from downloader broadcasts, only for keys already in the map. Reads
 * service.values without a null check, so this receiver must be unregistered before values is
 * nulled in onDestroy.
 */
public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {

	final AudioCacheService service;
	
	public AudioCacheService$FileDownloaderReceiver(AudioCacheService audioCacheService) {
		this.service = audioCacheService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev86290.app279257.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
			
			String key = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
			if (key != null && key.length() > 0) {
				if (service.values.hasKey(key)) {
					String path = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.TO_PATH");
					service.values.setState(key, CacheStatus.DOWNLOADING);
					service.broadcastDownloading(key, path);
				}
			}
			
		}
		// A separate if rather than else-if; harmless because the action can match only one
		// branch.
		if ("com.mivorio.dev86290.app279257.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
			
			String key = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
			if (key != null && key.length() > 0) {
				if (service.values.hasKey(key)) {
					String path = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.TO_PATH");
					// Marks the entry locked, which lets download skip it next time and lets
					// deleteItem act on it.
					service.values.putBoolean(key, true);
					service.values.setState(key, CacheStatus.DOWNLOADED);
					boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev86290.app279257.extra.AUTOPLAY", false);
					service.broadcastDownloaded(key, path, autoPlay);
				}
			}
			
		} else if ("com.mivorio.dev86290.app279257.FileDownloader.broadcast.CANCELLED".equals(action)) {
			
			String key = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
			if (key != null && key.length() > 0) {
				if (service.values.hasKey(key)) {
					// A cancelled download updates the state only and sends no broadcast.
					service.values.setState(key, CacheStatus.CANCELLED);
				}
			}
			
		} else if ("com.mivorio.dev86290.app279257.FileDownloader.broadcast.ERROR".equals(action)) {
			
			String key = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
			if (key != null && key.length() > 0) {
				if (service.values.hasKey(key)) {
					service.values.setState(key, CacheStatus.ERROR);
					String errorMessage = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.ERROR_MESSAGE");
					if (errorMessage != null && errorMessage.length() > 0) {
						// The error message is sent in the FILE extra, not as ERROR_MESSAGE.
						service.broadcastFileError(errorMessage);
					} else {
						service.broadcastError();
					}
				}
			}
			
		}
	}
}
