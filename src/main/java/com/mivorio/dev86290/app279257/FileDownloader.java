/*
 * Downloads a file over HTTP in the background for each intent it receives, and reports the stages
 * of each download as broadcasts that carry the source URI. onStartCommand runs on the main thread
 * and handles cancel requests at once. onHandleIntent runs the queued downloads one at a time on
 * the worker thread, so the cancel flag and the current URI are volatile fields shared between the
 * two. downloadFile holds a Wi-Fi lock during the transfer and hands the connection and a
 * DownloadProgressListener to HttpHelper.
 */
package com.mivorio.dev86290.app279257;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;

public class FileDownloader extends IntentService {

    /**
     * Listener for the current transfer. Its cancelled flag is set alongside the service's own, so
     * a cancel also reaches the transfer.
     */
    DownloadProgressListener downloadTask;
    private volatile boolean cancelled;
    private volatile String fromUri;

    public FileDownloader() {
        super("FileDownloader");
    }

    /**
     * Returns the target file, or null after an I/O failure. When the file exists and overwrite is
     * false, the existing file is returned without any network access, and the caller still
     * reports it as downloaded.
     */
    private File downloadFile(String fromUri, String toPath, String acceptHeader, Collection unacceptableMimeTypes, boolean overwrite) {
        File file = null;

        if (fromUri != null && toPath != null) {
            file = new File(toPath);
            // A directory target gets a file name guessed from the URL. A null guess throws
            // IllegalArgumentException, which the IOException handler below does not catch.
            if (file.isDirectory()) {
                // Derive filename from the URL
                String computedFilename = URLUtil.guessFileName(fromUri, null, null);
                if (computedFilename == null) {
                    // Cannot compute filename
                    throw new IllegalArgumentException(getString(R.string.unable_to_determine_filename));
                }

                file = new File(file, computedFilename);
            }

            if (overwrite || (!overwrite && !file.exists())) {
                WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

                WifiManager.WifiLock lock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL, "Appmaker-FileDownloader");

                try {
                    if (lock != null) {
                        // The lock is not reference-counted, so the single release in finally
                        // frees it no matter how many times it was acquired.
                        lock.setReferenceCounted(false);
                        try {
                            // Devices that cannot hold the lock throw here; the error is printed
                            // and the download goes on without the lock.
                            lock.acquire();
                        } catch (UnsupportedOperationException u) {
                            u.printStackTrace();
                        }
                    }

                    Intent intent = new Intent();
                    intent.setAction("com.mivorio.dev86290.app279257.FileDownloader.broadcast.DOWNLOADING");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("com.mivorio.dev86290.app279257.extra.FROM_URI", fromUri);
                    intent.putExtra("com.mivorio.dev86290.app279257.extra.TO_PATH", file.getAbsolutePath());
                    sendBroadcast(intent);

                    this.downloadTask = new DownloadProgressListener(this, fromUri);
                    // A cancel that came before the listener existed still stops the transfer.
                    this.downloadTask.cancelled = cancelled;

                    if (fromUri == null) {
                        throw new IllegalArgumentException("spec cannot be null");
                    }

                    HttpURLConnection connection = HttpHelper.openConnection(fromUri, acceptHeader, null, 30000, 60000);
                    if (connection != null) {
                        // A listed content type closes the connection and throws
                        // FileNotFoundException. That is an IOException, so it ends in the catch
                        // below with an ERROR broadcast and a null result.
                        if (unacceptableMimeTypes != null && HttpHelper.hasContentType(connection, unacceptableMimeTypes)) {
                            connection.disconnect();
                            throw new FileNotFoundException("Unacceptable content-type.");
                        } else {
                            HttpHelper.downloadToFile(connection, file, downloadTask);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    broadcastError(fromUri, e.getMessage());
                    file = null;
                } finally {
                    if (lock != null) {
                        if (lock.isHeld()) {
                            lock.release();
                        }
                    }
                }
            }

        }

        return file;
    }

    private void broadcastCancelled(String fromUri) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev86290.app279257.FileDownloader.broadcast.CANCELLED");
        intent.putExtra("com.mivorio.dev86290.app279257.extra.FROM_URI", fromUri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }

    private void broadcastError(String fromUri, String errorMessage) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev86290.app279257.FileDownloader.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app279257.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev86290.app279257.extra.ERROR_MESSAGE", errorMessage);
        sendBroadcast(intent);
    }

    /**
     * Package-visible so other classes in the package can report bytes done against the total for
     * the given URI.
     */
    final void broadcastProgress(String fromUri, long progress, long total) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev86290.app279257.FileDownloader.broadcast.PROGRESS");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app279257.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev86290.app279257.extra.PROGRESS_BYTES", progress);
        intent.putExtra("com.mivorio.dev86290.app279257.extra.TOTAL_BYTES", total);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // Marks any running transfer as cancelled when the service is torn down.
        cancelled = true;
        if (downloadTask != null) {
            downloadTask.cancelled = true;
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if ("com.mivorio.dev86290.app279257.FileDownloader.action.CANCEL".equals(intent.getAction())) {
            return;
        }
        // Kept in the volatile field so onStartCommand, on the main thread, can match cancel
        // requests against the download in progress.
        fromUri = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
        String toPath = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.TO_PATH");
        String acceptHeader = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.ACCEPT_HEADER");
        ArrayList<String> unacceptableMimeTypes = intent.getStringArrayListExtra("com.mivorio.dev86290.app279257.extra.UNACCEPTABLE_MIME_TYPES");
        // Overwrite defaults to true when the extra is missing.
        boolean overwrite = intent.getBooleanExtra("com.mivorio.dev86290.app279257.extra.OVERWRITE", true);
        if (fromUri != null && toPath != null) {
            File file = downloadFile(fromUri, toPath, acceptHeader, unacceptableMimeTypes, overwrite);
            // Cancellation is checked first, so a transfer cancelled midway reports CANCELLED even
            // if a file was returned.
            if (cancelled) {
                broadcastCancelled(fromUri);
            } else if (file != null) {
                boolean autoplay = intent.getBooleanExtra("com.mivorio.dev86290.app279257.extra.AUTOPLAY", false);

                Intent outIntent = new Intent();
                outIntent.setAction("com.mivorio.dev86290.app279257.FileDownloader.broadcast.DOWNLOADED");
                outIntent.addCategory(Intent.CATEGORY_DEFAULT);
                outIntent.putExtra("com.mivorio.dev86290.app279257.extra.FROM_URI", fromUri);
                outIntent.putExtra("com.mivorio.dev86290.app279257.extra.TO_PATH", file.getAbsolutePath());
                outIntent.putExtra("com.mivorio.dev86290.app279257.extra.AUTOPLAY", autoplay);
                sendBroadcast(outIntent);
            }
        } else {
            // A missing source or target sends ERROR, whose FROM_URI may be null.
            broadcastError(fromUri, getString(R.string.error_invalid_parameters));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && action.equals("com.mivorio.dev86290.app279257.FileDownloader.action.CANCEL")) {
                String fromUri = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
                // && binds tighter than ||. A cancel with no URI stops whatever is running, a
                // non-empty URI must equal the current one, and an empty string matches nothing.
                // For example, with this.fromUri "a", a cancel for "b" is ignored.
                if (fromUri == null || fromUri.length() > 0 && fromUri.equals(this.fromUri)) {
                    this.cancelled = true;
                    if (downloadTask != null) {
                        downloadTask.cancelled = true;
                    }
                    broadcastCancelled(this.fromUri);
                    // stopSelf without an id stops the whole service, not just the current start
                    // request.
                    stopSelf();
                }
            }
        }
        // Cancel intents are also passed on to the queue, so IntentService's stopSelf(startId)
        // bookkeeping stays right; onHandleIntent skips them.
        return super.onStartCommand(intent, flags, startId);
    }
}
