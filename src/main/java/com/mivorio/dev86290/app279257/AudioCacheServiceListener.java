/*
 * Forwards each cache state change to the service, first as a broadcast and then to the service's
 * optional external listener.
 */
package com.mivorio.dev86290.app279257;

final class AudioCacheServiceListener implements AudioCacheListener {
    final AudioCacheService service;

    AudioCacheServiceListener(AudioCacheService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onStateChanged(String key, CacheStatus status) {
        service.broadcastStatusChange(key, status);
        // The external listener may be unset, so it is checked on every event.
        if (service.listener != null) {
            service.listener.onStateChanged(key, status);
        }
    }
}
