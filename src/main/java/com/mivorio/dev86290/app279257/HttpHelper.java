package com.mivorio.dev86290.app279257;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Locale;

/**
 * HTTP download helpers for FileDownloader.
 */
final class HttpHelper {

    private HttpHelper() {
    }

    /**
     * Opens a GET connection with the given Accept header (may be null; no caller sets a User-Agent)
     * and timeouts; an HTTP error status throws an IOException with the status line.
     */
    static HttpURLConnection openConnection(String url, String acceptHeader, String userAgent, int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        if (acceptHeader != null) {
            connection.setRequestProperty("Accept", acceptHeader);
        }
        // getResponseCode sends the request, so every header must be set before this line.
        int code = connection.getResponseCode();
        // Statuses below 400 pass. The connection is closed here because the caller never receives
        // it.
        if (code >= 400) {
            String message = "HTTP " + code + " " + connection.getResponseMessage();
            connection.disconnect();
            throw new IOException(message);
        }
        return connection;
    }

    /**
     * Whether the response's MIME type (without parameters) is one of the given types.
     */
    static boolean hasContentType(HttpURLConnection connection, Collection<?> mimeTypes) {
        String type = connection.getContentType();
        if (type == null) {
            return false;
        }
        // Parameters are cut and case is folded. For example, "Text/XML; charset=UTF-8" becomes
        // "text/xml", so the collection must hold lower-case types.
        int semicolon = type.indexOf(';');
        if (semicolon >= 0) {
            type = type.substring(0, semicolon);
        }
        return mimeTypes.contains(type.trim().toLowerCase(Locale.US));
    }

    /**
     * Writes the response body to the file, reporting the bytes written so far. A cancelled or
     * failed transfer leaves no partial file behind.
     */
    static void downloadToFile(HttpURLConnection connection, File file, DownloadProgressListener listener) throws IOException {
        // This is -1 when the server sends no length, and listeners get it as is.
        long total = connection.getContentLength();
        boolean complete = false;
        InputStream in = connection.getInputStream();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long progress = 0;
                int count;
                // Cancellation is checked before each read, so it takes effect within one
                // 8192-byte buffer.
                while (!listener.cancelled && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    progress += count;
                    listener.onProgress(progress, total);
                }
                // A cancel that arrives after the last read still counts as incomplete.
                complete = !listener.cancelled;
            } finally {
                out.close();
            }
        } finally {
            in.close();
            connection.disconnect();
            // This runs after the output stream is closed. It also runs when any read or write
            // throws.
            if (!complete) {
                file.delete();
            }
        }
    }
}
