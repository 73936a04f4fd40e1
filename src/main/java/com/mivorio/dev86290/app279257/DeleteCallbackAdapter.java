/*
 * Applies the outcome of a file deletion to the cache service. On success the cache is updated
 * before the broadcast, so receivers already see the new state.
 */
package com.mivorio.dev86290.app279257;

final class DeleteCallbackAdapter implements DeleteResultListener {
    final AudioCacheService service;
    final String uri;
    final String path;

    DeleteCallbackAdapter(AudioCacheService serviceIn, String uriIn, String pathIn) {
        super();
        service = serviceIn;
        uri = uriIn;
        path = pathIn;
    }

    @Override  // DeleteResultListener
    public final void onDeleteResult(boolean result) {
        if (result) {
            // Clears the boolean at the uri key and sets its state back to READY.
            service.values.putBoolean(uri, false);
            service.values.setState(uri, CacheStatus.READY);
            service.broadcastDeleted(uri, path);
        } else
            service.broadcastErrorMessage(uri, service.getString(R.string.unable_to_delete_file, path));
    }
}
