/*
 * Runs in the background to read one stream-title update from an HTTP stream: it asks for inline
 * metadata, finds the metadata interval, skips that many audio bytes, reads the metadata block and
 * parses StreamTitle from it. The result is handed to the listener on the UI thread unless the
 * task was cancelled.
 */
package com.mivorio.dev86290.app279257;

import android.os.AsyncTask;

import com.feed.parser.FeedParser;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ShoutcastMetadataTask extends AsyncTask
{
	private long connectTime;
	private long dataStartTime;
	private ShoutcastMetadataListener listener;
	/**
	 * The limit for finding the interval in the raw header block; the clock is checked only
	 * occasionally during that search.
	 */
	private long timeoutMs;
	/**
	 * Set when the stream is excluded, times out during the header search or gives no interval.
	 */
	private boolean abandoned = false;
	private String url;

	public ShoutcastMetadataTask(ShoutcastMetadataListener listener, long timeoutMs)
	{
		this.listener = listener;
		this.timeoutMs = timeoutMs;
	}

	private ShoutcastMetadata fetchMetadata(String... httpRadioUrl)
	{
		ShoutcastMetadata metadataResult = new ShoutcastMetadata();
		InputStream in = null;
		try
		{
			url = httpRadioUrl[0];
			connectTime = System.currentTimeMillis();
			URL streamUrl = new URL(this.url);

			URLConnection conn = streamUrl.openConnection();
			// The Icy-MetaData request header asks the server to insert metadata blocks into the
			// audio stream at a fixed interval.
			conn.setRequestProperty("Icy-MetaData", "1");
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("Accept", "*/*");
			conn.connect();

			Map<String, List<String>> headers = conn.getHeaderFields();
			in = new BufferedInputStream(conn.getInputStream());

			int metaInt = -1;

			if(headers.containsKey("icy-name"))
			{
				metadataResult.streamName = headers.get("icy-name").get(0);
			}

			// The interval comes from the parsed header fields when present; otherwise the raw
			// header block is searched for it in the stream.
			if(headers.containsKey("icy-metaint"))
			{
				metaInt = Integer.parseInt(headers.get("icy-metaint").get(0));
			}
			else
			{
				//Exclude url or host if matching values in blacklist
				int size = ExcludedAgents.entries.size() +
						ExcludedHosts.entries.size() +
						ExcludedUrls.entries.size() +
						FeedParser.entries.size();

				List allExcludes = new ArrayList(size);
				allExcludes.addAll(ExcludedAgents.entries);
				allExcludes.addAll(ExcludedHosts.entries);
				allExcludes.addAll(ExcludedUrls.entries);
				allExcludes.addAll(FeedParser.entries);

				if(MetadataChecker.isExcluded(conn,allExcludes))
				{
					abandoned = true;
					return metadataResult;
				}

				//No icy-metaint header field: read the raw response header block from the stream
				//and look for it there, giving up when the timeout has passed
				HeaderBuffer headerBuffer = new HeaderBuffer(4096);
				long headerStart = System.currentTimeMillis();
				int bytesSinceClockCheck = 0;
				while (true)
				{
					int nextByte = in.read();
					if (nextByte == -1)
					{
						break;
					}
					headerBuffer.append((char)nextByte);
					if (headerBuffer.endsWith("\r\n\r\n"))
					{
						break;
					}
					if (isCancelled())
					{
						return metadataResult;
					}

					// The clock is read only once every 32770 bytes; a negative elapsed time,
					// meaning the clock moved backwards, also counts as a timeout.
					if(bytesSinceClockCheck++ > 32768)
					{
						bytesSinceClockCheck = 0;
						long elapsed = System.currentTimeMillis() - headerStart;
						if(elapsed < 0 || elapsed >= timeoutMs)
						{
							abandoned = true;
							return metadataResult;
						}
					}
				}

				// The regex needs a CRLF before and after the line; for example, a line
				// "icy-metaint: 16000" gives 16000 in group 2.
				Matcher matcher = Pattern.compile("\\r\\n(icy-metaint):\\s*(.*)\\r\\n").matcher(headerBuffer.toString());
				if (matcher.find())
				{
					metaInt = Integer.parseInt(matcher.group(2));
				}
			}
			// Without an interval there is no way to tell where the metadata is, so the empty
			// result is returned.
			if (metaInt == -1)
			{
				abandoned = true;
				return metadataResult;
			}
			StringBuilder metaString = new StringBuilder(4080);
			// 4080 is the largest block a length byte can give (255 × 16); until the length byte
			// is read, it keeps the end condition below far enough away.
			int metaDataSize = 4080;
			int bytesRead = 0;

			dataStartTime = System.currentTimeMillis();
			//The byte after metaInt audio bytes gives the metadata length in 16-byte blocks
			while (true)
			{
				int nextByte = in.read();
				if (nextByte == -1)
				{
					break;
				}
				bytesRead++;

				// bytesRead counts stream bytes from 1. For example, with metaInt 8192 the audio is bytes
				// 1 to 8192, byte 8193 is the length byte, and a value of 2 makes metaDataSize 32.
				// A length byte of 0 ends the loop on the next check and leaves the title empty.
				if (bytesRead == metaInt + 1)
				{
					metaDataSize = nextByte * 16;
				}

				if (bytesRead > metaInt + 1 && bytesRead <= metaInt + 1 + metaDataSize)
				{
					// Zero bytes pad the block to a multiple of 16 and are left out of the text.
					if (nextByte != 0)
					{
						metaString.append((char) nextByte);
					}
				}

				// With metaInt 8192 and a 32-byte block, this breaks at byte 8225, the last byte
				// of the block.
				if (bytesRead > metaInt + metaDataSize)
				{
					break;
				}
				if (isCancelled())
				{
					break;
				}
			}//end while loop

			// For example, "StreamTitle='Artist - Song';StreamUrl='';" yields StreamTitle set to
			// "Artist - Song".
			Map parsedMetadata = parseParams(metaString.toString());
			if(parsedMetadata.containsKey("StreamTitle"))
			{
				metadataResult.streamTitle = (String) parsedMetadata.get("StreamTitle");
				metadataResult.streamTitle = metadataResult.streamTitle.trim();
			}

		}
		catch (MalformedURLException e)
		{
		}
		catch (IOException e)
		{
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return metadataResult;
	}

	/**
	 * Splits on semicolons and keeps each piece shaped like key='value', where the key has letters
	 * only; any other piece is skipped, and a repeated key keeps its last value.
	 */
	private static Map parseParams(String data)
	{
		Map metadata = new HashMap();
		String params[] = data.split(";");
		String pattern = "^([a-zA-Z]+)=\\'(.*)\\'$";
		Pattern p = Pattern.compile(pattern);
		for (int i = 0; i < params.length; i++)
		{
			final Matcher matcher = p.matcher(params[i]);

			if (matcher.find())
			{
				metadata.put(matcher.group(1), matcher.group(2));
			}
		}
		return metadata;
	}

	public final void clearListener()
	{
		listener = null;
	}

	/**
	 * Returns an empty string before any fetch has started.
	 */
	public final String getUrl()
	{
		return url != null ? url : "";
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// Only the first string parameter, the stream URL, is used.
		return fetchMetadata((String[]) params);
	}

	@Override
	protected final void onCancelled()
	{
		// Clearing the listener ensures a cancelled task reports nothing to its caller.
		listener = null;
		url = "";
		dataStartTime = 0;
	}

	@Override
	protected final void onPostExecute(Object result) {
		ShoutcastMetadata metadata = (ShoutcastMetadata)result;
		if(!isCancelled()) {
			if(listener != null) {
				if (metadata != null) {
					listener.onMetadata(metadata.streamTitle, metadata.streamName);
				} else {
					//at least we let caller know it ran but found nothing
					listener.onMetadata("", "");
				}
			}
		}
	}
}
