package com.mivorio.dev86290.app279257;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes the file at the given path off the main thread and reports the result.
 */
final class DeleteFileTask extends AsyncTask<String, Void, Boolean> {
    private final DeleteResultListener listener;

    DeleteFileTask(DeleteResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        // Only the first path is used; false also covers a file that does not exist.
        return new File(paths[0]).delete();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the main thread, so the listener may touch views.
        listener.onDeleteResult(result);
    }
}
