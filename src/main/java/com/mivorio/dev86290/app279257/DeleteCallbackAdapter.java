package com.mivorio.dev86290.app279257;

final class DeleteCallbackAdapter implements DeleteResultListener {
    final AudioCacheService service;
    final String path;
    final String name;

    DeleteCallbackAdapter(AudioCacheService serviceIn, String pathIn, String nameIn) {
        super();
        service = serviceIn;
        path = pathIn;
        name = nameIn;
    }

    @Override  // DeleteResultListener
    public final void onDeleteResult(boolean result) {
        // On success the file flag is cleared and the key goes back to READY before the deletion
        // is broadcast. On failure the state is left unchanged.
        if (result) {
            service.values.putBoolean(path, false);
            service.values.setState(path, CacheStatus.READY);
            service.broadcastDeleted(path, name);
        } else
            service.broadcastErrorMessage(path, service.getString(R.string.unable_to_delete_file, name));
    }
}
