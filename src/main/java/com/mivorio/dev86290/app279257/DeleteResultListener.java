package com.mivorio.dev86290.app279257;

/**
 * Told on the main thread whether DeleteFileTask deleted its file.
 */
interface DeleteResultListener {
    /**
     * Always gets a definite true or false.
     */
    void onDeleteResult(boolean result);
}
