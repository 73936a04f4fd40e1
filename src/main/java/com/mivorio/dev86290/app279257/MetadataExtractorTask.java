/*
 * Reads tags from an audio asset on a background thread and hands the result to a listener on the
 * main thread. doInBackground passes its parameters to extractMetadata, which fills a
 * MetadataBuilder from MediaMetadataRetriever and falls back to MetadataResult.empty() when the
 * descriptor is null or reading fails. onPostExecute delivers the result unless the task was
 * cancelled, and onCancelled drops the listener.
 */
package com.mivorio.dev86290.app279257;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

public final class MetadataExtractorTask extends AsyncTask implements CancelableTask {
    private MetadataListener listener;

    public MetadataExtractorTask(MetadataListener listener) {
        super();
        this.listener = listener;
    }

    private static MetadataResult extractMetadata(AssetFileDescriptor... descriptors) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Only the first descriptor is read.
        if (descriptors[0] != null) {
            try {
                AssetFileDescriptor afd = descriptors[0];
                // Uses the descriptor's start offset and length, so an asset stored inside a
                // larger file is read in place.
                retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // When the artist tag is missing the album artist is used instead; other tags may
                // be null and go to the builder as they are.
                MetadataBuilder builder = (new MetadataBuilder())
                        .title(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                        .artist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
                        .album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                        .year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                        .duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                        .genre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE));
                return builder.build();
            } catch (IllegalArgumentException e) {
                // Any runtime failure while reading ends in the empty result after the stack trace
                // is printed.
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike, releasing the retriever before the built or
                // empty result is returned.
                try {
                    retriever.release();
                } catch (java.io.IOException e) {
                }
            }
        }
        return MetadataResult.empty();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The cast requires the task to have been executed with an AssetFileDescriptor array as
        // its parameters.
        return MetadataExtractorTask.extractMetadata((AssetFileDescriptor[]) params);
    }

    @Override
    protected final void onCancelled() {
        // With the listener cleared, a cancelled task cannot call back.
        this.listener = null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        MetadataResult metadata = (MetadataResult) result;
        if (!isCancelled() && listener != null) {
            listener.onMetadataLoaded(metadata);
        }
    }
}
