/*
 * Takes a track path or URI as its first parameter, reads artist, album and year in the background
 * through MediaMetadataRetriever, and delivers the result on the main thread unless the task was
 * cancelled; title, duration and genre are left "".
 */
package com.mivorio.dev86290.app279257;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Reads the metadata of a track that is a file or a network URI and hands it to the listener;
 * MetadataResult.empty() when it cannot be read.
 */
final class FileTrackInfoTask extends AsyncTask implements CancelableTask
{
	private MetadataListener listener;

	FileTrackInfoTask(MetadataListener listener)
	{
		this.listener = listener;
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		String uri = (String) params[0];
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try
		{
			// http and https addresses use the overload that takes request headers, here none;
			// anything else is opened as a path.
			if (uri.startsWith("http://") || uri.startsWith("https://"))
			{
				retriever.setDataSource(uri, new HashMap<String, String>());
			}
			else
			{
				retriever.setDataSource(uri);
			}
			return new MetadataBuilder()
					.artist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST))
					.album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
					.year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
					.build();
		}
		catch (RuntimeException e)
		{
			// A runtime failure, such as a source that cannot be opened, gives the shared empty
			// result.
			return MetadataResult.empty();
		}
		finally
		{
			try
			{
				retriever.release();
			}
			catch (java.io.IOException e)
			{
			}
		}
	}

	@Override
	protected final void onCancelled()
	{
		listener = null;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		if (!isCancelled() && listener != null)
		{
			listener.onMetadataLoaded((MetadataResult) result);
		}
	}
}
