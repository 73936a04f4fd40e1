/*
 * Refreshes one feed channel per start request on the IntentService worker thread. onHandleIntent
 * reads the channel id, URL and flags from the extras, broadcasts a start notice and stores the
 * refresh time in preferences. It then downloads the URL without following redirects and streams
 * the body through a FeedParser into a FeedWriter. Non-Flickr feeds have their format sniffed from
 * the first 1024 bytes to pick RDF, RSS or Atom handlers, while Flickr feeds always get
 * media-enabled RSS handlers. Errors go to the main thread through the Handler made in onCreate,
 * and the static activeParser lets onDestroy stop a running parse.
 */
package com.mivorio.dev86290.app279257;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.feed.parser.FeedParseException;
import com.feed.parser.FeedParser;
import com.feed.parser.handler.ElementHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

/**
 * This is where feeds are refreshed. A broadcast is sent when a refresh starts and another one
 * when the last running refresh has finished.
 *
 * Because this extends IntentService, it all takes place in a single background thread.
 */
public class RssService extends IntentService
{

	/**
	 * Id of the channel being refreshed, taken from the CHANNEL_ID extra; -1 until the first
	 * intent, and 0 if that extra is absent.
	 */
	private long channelId = -1;
	/**
	 * Static so that onDestroy can reach whichever parser is running; set just before each parse
	 * and cleared at the end of onHandleIntent.
	 */
	private static FeedParser activeParser =
	        null;
	private String url = "";
	/**
	 * Made in onCreate, which runs on the main thread, so posted errors run there too.
	 */
	private Handler handler = null;
	private FeedWriter feedWriter = null;
	/**
	 * One builder is reused across intents to fill a fresh handler list for each parse.
	 */
	private FeedBuilder feedBuilder = new FeedBuilder();

	/**
	 * Raised when a refresh starts and lowered after it ends; the finished broadcast is sent only
	 * when it is back at zero.
	 */
	private static int activeServiceCount = 0;
	/**
	 * Empty constructor.
	 */
	public RssService() {
		// The name is given to the IntentService worker thread.
		super("RssService");
	}

	/**
	 * Does nothing if onCreate has not yet made the Handler.
	 */
	private void postError(final String text) {

		if (handler != null)
		{
			//Post error to parent Activity
			handler.post(new ErrorPoster(this, text));
		}
	}

	/**
		 * Creates the <code>Handler</code>.
		 */
	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
	}
	@Override
	public void onDestroy() {
		// Stops a parse still in progress, then drops the static reference.
		if(activeParser!= null){
			activeParser.stop();
			activeParser = null;
		}
		super.onDestroy();
	}
	/**
		 * Fetches a feed <code>URL</code> and then parses the response. The response will be added
		 * to the database through a <code>FeedWriter</code>.
		 *
		 * The parsing is done in the same thread.
		 *
		 * @param intent Should have an extra value with name <em>"URL"</em> in its
		 * <code>Bundle</code> representing the feed URL that is to be refreshed.
		 */
	@Override
	protected void onHandleIntent(final Intent intent) {
		// With no extras nothing happens at all: no broadcast, no fetch, no counter change.
		final Bundle extras = intent.getExtras();
		url = "";
		if (extras != null)
		{
			channelId = extras.getLong("CHANNEL_ID");
			// May be null if the extra is missing; the Pinterest check below guards against that.
			url = extras.getString("URL");
			boolean bMediaSupport =
			        extras.getBoolean("MEDIA_SUPPORT");
			final boolean bFlickrFeed = extras.getBoolean("FLICKR_ACTIVITY", false);
			final boolean bRemoveItems = extras.getBoolean("REMOVE_ITEMS_NOT_IN_FEED", false);
			final boolean bYouTube =
			        extras.getBoolean("YOU_TUBE_FEED", false);
			// YouTube feeds build handlers without generic media support, yet the writer still
			// gets media on through bMediaSupport || bYouTube. Example: MEDIA_SUPPORT true and
			// YOU_TUBE_FEED true gives handlers built with (false, true) and a writer with true.
			if (bYouTube) {
				bMediaSupport = false;
			}

			final Intent iNotify = new Intent();
			iNotify.setAction("com.mivorio.dev86290.app279257.intent.action.FEED_STARTING");
			iNotify.addCategory(Intent.CATEGORY_DEFAULT);
			iNotify.putExtra("URL", url);
			iNotify.putExtra("STARTING", true);
			sendBroadcast(iNotify);
			activeServiceCount++;

			// Captured before the download; it is both stored as the channel's last refresh date
			// and used as the cut-off of the stale-entry delete below.
			String strDateBeforeRefresh = DateFormatUtil.currentDate();
			// Set once a 200 answer has been parsed as the feed; a failed refresh, an error page or a
			// redirect leaves the stored entries.
			boolean bFeedRead = false;

			String logTxt ="strDateBeforeRefresh: "+ strDateBeforeRefresh;

			// store the refresh date of this channel in the settings
			String refreshDateKey = String.valueOf(channelId);
			logTxt = "setLastRefreshDate channelId: " + refreshDateKey + ", lastRefreshDate: " + strDateBeforeRefresh;

			// Stored under the channel id as key, and written even if the fetch later fails;
			// commit writes synchronously.
			SharedPreferences prefs = getSharedPreferences("com.mivorio.dev86290.app279257.RssRefreshDates", Context.MODE_PRIVATE);
			if(prefs != null){
				SharedPreferences.Editor editor = prefs.edit();
				if(editor != null){
					editor.putString (refreshDateKey, strDateBeforeRefresh);
					editor.commit();
				}
			}

			if(!bFlickrFeed){
				final ContentResolver resolver = getContentResolver();
				boolean bPinterestFeed = (url!= null && !url.equals("") && url.contains("www.pinterest.com"));

				feedWriter = new FeedWriter(resolver,  this.channelId, bMediaSupport || bYouTube, bPinterestFeed);

				System.setProperty("httpclient.useragent", "Mozilla/5.0 (" +
				                                           "com.mivorio.dev86290.app279257" + ")");
				// A new client is made for every intent.
				final HttpClient client = new DefaultHttpClient();
				final HttpParams params = client.getParams();
				try
				{
					final HttpGet get = new HttpGet(this.url);
					int socketTimeout = 10000;
					// A 10000 ms read timeout; no connect timeout is set.
					params.setParameter(CoreConnectionPNames.SO_TIMEOUT ,  Integer.valueOf(socketTimeout));
					params.setParameter(org.apache.http.params.CoreProtocolPNames.USER_AGENT , "Mozilla/5.0 (" + "com.mivorio.dev86290.app279257" + ")");
					// Redirects are not followed, so the body of a 3xx answer is parsed as it is
					// and, not being 200, leaves bFeedRead false.
					HttpClientParams.setRedirecting(params, false);

					final HttpResponse response = client.execute(get);
					InputStream in = response.getEntity().getContent();
					PushbackInputStream pushbackStream = null;

					final Header contentEncoding =
					        response.getFirstHeader("Content-Encoding");
					// Only gzip is unwrapped; the GZIPInputStream constructor reads the header, so
					// a bad header throws IOException to the outer catch.
					if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
						in = new GZIPInputStream(in);
					}
					try
					{
						final InputStream pis = new ProgressInputStream(in);
						// The 1024-byte pushback buffer matches the peek size, so every peeked
						// byte can be pushed back.
						pushbackStream = new PushbackInputStream(pis,  1024);
						// peek at the start of the document to detect the feed format
						boolean bRdf = false;
						boolean bAtom= false;
						boolean bRSS = false;
						byte [] bytes = new byte[1024];
						// May return fewer than 1024 bytes, or -1 on an empty body; the markers
						// are still searched in the whole array.
						final int amountRead = pushbackStream.read (bytes);
						final String firstBit = new String (bytes);
						String txt = "Fist bit is: " + firstBit;
						txt = "Amount read is: " + amountRead;
						bRdf = firstBit.contains("<rdf:RDF");
						bAtom = firstBit.contains("<feed");

						bRSS = firstBit.contains("<rss");
						txt = "bRDF: " + bRdf ;
						txt = "bAtom: " + bAtom ;
						txt = "bRSS: " + bRSS;
						{
							// Returns the peeked bytes so the parser sees the document from its
							// first byte; on -1 nothing is unread.
							if(amountRead > 0)
								pushbackStream.unread (bytes, 0, amountRead);

						}
						// unknown format: try RSS and Atom
						if(!bRdf && !bAtom && !bRSS){
							// Example: a body with none of the three markers, such as an HTML
							// page, gets both RSS and Atom handlers.
							bRSS = true;
							bAtom = true;
						}
						Object rootHandler = FeedParser.ROOT;
						final ArrayList handlers = new ArrayList();
						// Flags are not exclusive: a document whose first bytes contain both
						// "<feed" and "<rss" gets both handler sets.
						if(bRdf){
							feedBuilder.addHandlers(handlers, new RdfFormat(), bMediaSupport, bYouTube, true);
							feedBuilder.addHandlers(handlers, new RdfChannelFormat(), bMediaSupport, bYouTube, true);
						}
						if(bRSS){
							feedBuilder.addHandlers(handlers, new RssFormat(bMediaSupport), bMediaSupport, bYouTube, true);
						}
						if(bAtom){
							feedBuilder.addHandlers(handlers, new AtomFormat(), bMediaSupport, bYouTube, true);
						}
						ElementHandler[] handlerArray = (ElementHandler[]) handlers.toArray(new ElementHandler[handlers.size()]);
						final FeedParser finalParser = new FeedParser(handlerArray);
						activeParser =	finalParser;
						finalParser.parse(pushbackStream, feedWriter);
						// Success needs both a parse that returned and HTTP 200; an error page
						// that parses cleanly still leaves stored entries alone.
						bFeedRead = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
					}
					catch (final FeedParseException se)
					{
						postError(getString(R.string.error_parsing_xml));
					}
					catch (final Exception e)
					{
						// Any other failure while reading, e.g. the connection breaking mid-feed
						postError(getString(R.string.error_parsing_xml));
					}
					finally
					{
						// Closing the pushback stream also closes the streams it wraps; an
						// IOException from closing reaches the outer catch.
						if (pushbackStream != null)
							pushbackStream.close();
						in.close();
					}
				}
				catch (final UnknownHostException e)
				{
					// Must come before the IOException catch, its superclass, or the code would
					// not compile.
					postError(getString(R.string.unable_to_resolve_host));
				}
				catch (final IOException e)
				{
					postError(e.getMessage());
				}
				catch (final IllegalArgumentException e)
				{
					// HttpGet throws this for a URL it cannot parse; the exception's own message
					// is shown.
					postError(e.getMessage());
				}
				catch (final IllegalStateException e)
				{
					// Gets a fixed message instead of the exception text.
					postError(getString(R.string.invalid_url_unable_to_process_data));
				}
			}
			else{//Flickr - media support always on

				final ContentResolver resolver = getContentResolver();
				// Flickr always has media on and Pinterest handling off.
				feedWriter = new FeedWriter(resolver,  this.channelId, true, false);

				// This branch sets the agent only through the system property, without the Mozilla
				// prefix.
				System.setProperty("httpclient.useragent", "com.mivorio.dev86290.app279257");
				final HttpClient client = new DefaultHttpClient();
				final HttpParams params = client.getParams();
				try
				{
					final HttpGet get = new HttpGet(this.url);
					int socketTimeout = 10000;
					params.setParameter(CoreConnectionPNames.SO_TIMEOUT ,  Integer.valueOf(socketTimeout));
					HttpClientParams.setRedirecting(params, false);

					final HttpResponse response = client.execute(get);
					InputStream in = response.getEntity().getContent();
					PushbackInputStream pushbackStream = null;

					final Header contentEncoding =
					        response.getFirstHeader("Content-Encoding");
					if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
						in = new GZIPInputStream(in);
					}
					try
					{
						// No format sniffing and no ProgressInputStream here; the pushback wrapper
						// is only what the parser receives.
						pushbackStream = new PushbackInputStream(in,  1024);
						Object rootHandler = FeedParser.ROOT;
						final ArrayList handlers = new ArrayList();
						// RSS handlers only, media on, YouTube off, and the last flag false,
						// unlike the other branch.
						feedBuilder.addHandlers(handlers, new RssFormat(true), true, false, false);
						ElementHandler[] handlerArray = (ElementHandler[]) handlers.toArray(new ElementHandler[handlers.size()]);
						final FeedParser finalParser = new FeedParser(handlerArray);
						activeParser =	finalParser;
						finalParser.parse(pushbackStream, feedWriter);
						bFeedRead = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
					}
					catch (final FeedParseException se)
					{
						postError(getString(R.string.error_parsing_xml));
					}
					catch (final Exception e)
					{
						// Any other failure while reading, e.g. the connection breaking mid-feed
						postError(getString(R.string.error_parsing_xml));
					}
					finally
					{
						if (pushbackStream != null)
							pushbackStream.close();
						in.close();
					}
				}
				catch (final UnknownHostException e)
				{
					postError(getString(R.string.unable_to_resolve_host));
				}
				catch (final IOException e)
				{
					postError(e.getMessage());
				}
				catch (final IllegalArgumentException e)
				{
					postError(e.getMessage());
				}
				catch (final IllegalStateException e)
				{
					postError(getString(R.string.invalid_url_unable_to_process_data));
				}
			}


			// Lowered after either branch finishes normally, whatever the fetch result.
			activeServiceCount--;

			// remove the items of this channel that were not updated by this refresh
			if(bRemoveItems && bFeedRead)
			{
			// Runs only with REMOVE_ITEMS_NOT_IN_FEED set and a successful read, so a failed fetch
			// deletes nothing even with the flag on.
			ContentResolver resolver = getContentResolver();
			// The two placeholders are bound in order from args: channel id, then the pre-refresh
			// date.
			String staleSelection = "channel_id= ? AND last_update < ?";

			final String[] args =
			{
			    String.valueOf(this.channelId),
			    strDateBeforeRefresh
			};
			int nAffectedItems = resolver.delete(EntriesContract.ENTRIES_URI, staleSelection, args);
			}
			// Carries this request's URL and STARTING false, mirroring the start broadcast.
			if(activeServiceCount== 0){
				final Intent iDone = new Intent();
				iDone.setAction("com.mivorio.dev86290.app279257.intent.action.FEED_PROCESSED");
				iDone.addCategory(Intent.CATEGORY_DEFAULT);
				iDone.putExtra("URL", url);
				iDone.putExtra("STARTING", false);
				sendBroadcast(iDone);

			}
			// Cleared so that onDestroy will not stop a parser that has already finished.
			if(activeParser!=  null)
				activeParser=  null;

		}
	}
}
