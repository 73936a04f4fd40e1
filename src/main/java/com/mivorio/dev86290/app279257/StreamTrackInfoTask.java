package com.mivorio.dev86290.app279257;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a stream's status from its SHOUTcast server's status page, /7.html on the stream's host,
 * and hands it to the listener as a MediaItem (MediaItem.empty() when it cannot be read).
 */
final class StreamTrackInfoTask extends AsyncTask implements CancelableTask
{
	private MediaListener listener;

	StreamTrackInfoTask(MediaListener listener)
	{
		this.listener = listener;
	}

	private static MediaItem readStatus(String streamUrl)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(new URL(streamUrl), "/7.html").openConnection();
			// The server sends its stream instead of the page to clients that are not browsers.
			conn.setRequestProperty("User-Agent", "Mozilla/5.0");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			StringBuilder page = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				page.append(line);
			}
			reader.close();
			// Tags are stripped and the text is split into at most seven parts, so a last field
			// that contains commas stays whole.
			String[] fields = page.toString().replaceAll("<[^>]*>", "").split(",", 7);
			// Anything short of seven fields is not a status line.
			return fields.length == 7 ? new MediaItem(fields) : MediaItem.empty();
		}
		catch (IOException | RuntimeException e)
		{
			return MediaItem.empty();
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		return readStatus((String) params[0]);
	}

	@Override
	protected final void onCancelled()
	{
		// Dropping the listener means a cancelled task never calls back.
		listener = null;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		if (!isCancelled() && listener != null)
		{
			listener.onStreamResolved((MediaItem) result);
		}
	}
}
