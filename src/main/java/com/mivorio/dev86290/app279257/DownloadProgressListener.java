package com.mivorio.dev86290.app279257;

/**
 * Follows one transfer of FileDownloader: HttpHelper reports the bytes written through it and
 * stops when cancelled is set.
 */
final class DownloadProgressListener {
    final FileDownloader downloader;
    final String fromUri;
    /**
     * Volatile because it is set on one thread and read on the thread that does the transfer.
     */
    volatile boolean cancelled;

    DownloadProgressListener(FileDownloader downloader, String fromUri) {
        this.downloader = downloader;
        this.fromUri = fromUri;
    }

    void onProgress(long progress, long total) {
        downloader.broadcastProgress(fromUri, progress, total);
    }
}
