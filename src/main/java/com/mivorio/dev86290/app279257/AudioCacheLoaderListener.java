package com.mivorio.dev86290.app279257;

/**
 * A listener that forwards the events from the cache to the service and extra external listeners.
 */
final class AudioCacheLoaderListener implements AudioCacheListener {
    final AudioCacheService.AudioCacheLoaderReceiver receiver;

    AudioCacheLoaderListener(AudioCacheService.AudioCacheLoaderReceiver loaderReceiver) {
        super();
        receiver = loaderReceiver;
    }

    @Override  // AudioCacheListener
    public final void onStateChanged(String key, CacheStatus status) {
        // Same order as AudioCacheServiceListener: broadcast first, then the optional listener.
        receiver.service.broadcastStatusChange(key, status);
        if (receiver.service.listener != null) {
            receiver.service.listener.onStateChanged(key, status);
        }
    }
}
