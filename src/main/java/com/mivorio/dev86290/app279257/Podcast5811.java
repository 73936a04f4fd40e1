/*
 * Shows a podcast's episode list, drives playback through a bound AudioService and drives
 * downloads through a bound AudioCacheService. On creation it does one of three things: it waits
 * for a playlist-manager task that is already running, asks the manager service to load a saved
 * JSON playlist, or builds a playlist directly from a path. The manager reports back by broadcast,
 * and PlaylistManagerReceiver then swaps the playlist in, syncs it with the audio service and
 * repopulates the list. onStart binds both services and registers four receivers, and onStop
 * undoes all of it, so audioService and audioCacheService can be null whenever a handler runs.
 * Context menu entries carry the list position as item id and the action as group id, and
 * onContextItemSelected maps them back to playlist indices.
 */
package com.mivorio.dev86290.app279257;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

/**
 * The activity also acts as the click listener for the transport buttons and the shuffle and
 * repeat indicators, all handled in onClick.
 */
public class Podcast5811 extends SherlockListActivity implements View.OnClickListener
{
	/**
	 * Static, so it is shared by every instance; onCreateContextMenu offers the download entries
	 * only while it is true.
	 */
	static boolean offlineEnabled = true;

	/**
	 * A value of -1 means the theme is not resolved yet; onCreate asks MenuHelper for the action
	 * bar style only in that case.
	 */
	int themeId = -1;
	/**
	 * The last message shown in the track title view; saved under "StatusText" and shown again
	 * after the activity is recreated.
	 */
	private String statusText;
	/**
	 * Looked up lazily by setStatusText; playTrack and onStop null it so the next call finds the
	 * view again.
	 */
	private TextView trackTitleView;
	/**
	 * Reread from PodcastPreferences on every onStart.
	 */
	private PlayMode playMode = PlayMode.STREAM;
	/**
	 * Static helper that onCreate asks whether the action bar should show home-as-up for the
	 * "list" screen.
	 */
	private static ListProvider actionBarHelper = new ListProvider();
	/**
	 * Inflated when dialog 2 is created; onPrepareDialog fills it in and onSaveInstanceState reads
	 * its scroll position from it.
	 */
	private View trackInfoView;
	private Toast statusToast = null;
	/**
	 * True while the track info dialog is on screen; saved with the instance state so a recreated
	 * activity loads the playlist silently.
	 */
	boolean showingTrackInfo;
	/**
	 * Vertical scroll offset of the track info text, captured in onSaveInstanceState and restored
	 * from the bundle, with 0 as the default.
	 */
	int trackInfoScrollY;
	/**
	 * The trackInfo strings fill the sections of dialog 2, and an empty or null value hides its
	 * section; all of them survive recreation through the bundle.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * The item whose details are being fetched for progress dialog 3; saved as "GettingTrackInfo"
	 * so a fetch in progress counts as restored track info.
	 */
	AudioItem pendingTrackItem;
	/**
	 * The background fetch started in onPrepareDialog for dialog 3; onDestroy cancels it.
	 */
	CancelableTask trackInfoTask;
	/**
	 * Updated from POSITION_CHANGED broadcasts only while it is non-null; onStop nulls it.
	 */
	SeekBar		 seekBar;
	TextView	 currentTimeView;
	private ImageView albumArtView;
	Playlist	 playlist;
	AdapterCallback adapterCallback;
	/**
	 * Set while the audio service connection is live and null otherwise, so every use checks it
	 * first.
	 */
	AudioService audioService;
	AudioCacheService audioCacheService;
	/**
	 * The Bound and Binding flags are set separately: Binding is raised before bindService, so
	 * repeated start calls do not bind twice while a connection is pending, and onStop unbinds if
	 * either flag is set.
	 */
	boolean audioServiceBound = false;
	private boolean audioServiceBinding = false;
	boolean cacheServiceBound;
	private boolean cacheServiceBinding;
	/**
	 * Started when the cache service broadcasts LOADED for this podcast's cache file; cancelled
	 * and cleared in onStop.
	 */
	CacheRefreshTask cacheLoadTask;
	/**
	 * True only between onRetainNonConfigurationInstance and the next onPause.
	 */
	private boolean retainingConfig;
	/**
	 * List scroll state taken from the bundle; onResume applies it once and then clears it.
	 */
	private Parcelable savedListState;
	boolean showExtendedNotification = false;
	/**
	 * Gate the context menu groups 1 to 3 (ringtone, notification, alarm); onContextItemSelected
	 * ignores a group whose flag is false.
	 */
	private boolean ringtoneMenuEnabled = false;
	private boolean notificationMenuEnabled = false;
	private boolean alarmMenuEnabled = false;
	/**
	 * Adds the share entry (group 4) to every valid row's context menu and lets that group act.
	 */
	private boolean shareMenuEnabled = true;
	/**
	 * Chooses between wiring a ShareActionProvider into the share item and removing the share item
	 * from the options menu.
	 */
	private boolean shareActionEnabled = false;
	/**
	 * Used to post error runnables from the dialog-preparation path so they run after the current
	 * callback returns.
	 */
	private final Handler mainHandler = new Handler();
	/**
	 * The refresh item of the current options menu, or null when the menu has no refresh item or
	 * has not been created yet.
	 */
	private MenuItem refreshMenuItem;
	/**
	 * Records a request to show the refresh spinner made before refreshMenuItem existed;
	 * onCreateOptionsMenu carries it out.
	 */
	private boolean refreshProgressPending;
	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item; it is true only for expandable
	 * playlists.
	 */
	private boolean needRefreshAction;
	private boolean playlistExpandable;
	/**
	 * When true, populateList starts track 0 if the service is stopped, or paused on another
	 * playlist, and then clears the flag.
	 */
	boolean listNeedsRefresh;
	/**
	 * Added to every list position to get a playlist index, both when the context menu is built
	 * and when it is handled.
	 */
	private int listOffset;
	private AudioServiceReceiver audioServiceReceiver;
	private AudioCacheServiceReceiver audioCacheReceiver;
	private PlaylistManagerReceiver playlistManagerReceiver;
	private SetRingtoneReceiver setRingtoneReceiver;
	/**
	 * Display rotation recorded at creation; -1 means the display could not be read.
	 */
	private int lastRotation = -1;

	/**
	 * These connection objects fill in audioService and audioCacheService when binding completes.
	 */
	private ServiceConnection audioServiceConnection = new AudioServiceConnection(this);
	private ServiceConnection audioCacheServiceConnection = new PodcastCacheConnection(this);
	/**
	 * Runnable that refreshes the playback progress display.
	 */
	Runnable updateRunnable = new ProgressUpdater(this);

	/**
	 * Builds the "listening to" share text for one item. With a title, it appends any of year,
	 * artist and formatted date in parentheses, separated by commas, then a space and the URI:
	 * title "T", year "Y", artist "A" and no date give "T (Y, A) " plus the URI. Without a title
	 * it uses the URI alone, or "" when that is empty too.
	 */
	private String describeTrack(AudioItem item)
	{
		String trackText;

		if(item != null)
		{
			trackText = item.getTitle();
			// A missing or empty title skips the metadata and the parentheses completely.
			if(trackText == null || trackText.length() <= 0)
			{
				trackText = item.getUri();
				if(trackText == null || trackText.length() <= 0)
				{
					trackText = "";
				}
				else
				{
					trackText = item.getUri();
				}
			}
			else
			{
				String year = item.getYear();
				String artist = item.getArtist();
				String albumReleaseDate = item.getDate();

				boolean hasYear = year != null && year.length() > 0;
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbumReleaseDate = albumReleaseDate != null && albumReleaseDate.length() > 0;
					
				// The parentheses are added only when at least one of year, artist or date is
				// present, so a bare title never gets "()".
				if(hasYear || hasArtist || hasAlbumReleaseDate)
				{
					trackText = trackText + " (";
            					
					// The first value present opens the list without a comma, and each later value
					// adds ", " first.
					if (hasYear)
					{ 	
						trackText = trackText + year;

						if(hasArtist)
						{
							trackText = trackText + ", " + artist;
						}

						if(hasAlbumReleaseDate)
	                	{
							// The stored date string is parsed by DateFormatUtil and shown as an
							// abbreviated date in the device locale.
							String displayDate = DateUtils.formatDateTime(this, DateFormatUtil.parseDate(albumReleaseDate).getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
							trackText = trackText + ", " + displayDate;
	                	}
					}
					else if(hasArtist)
					{
						trackText = trackText + artist;

						if(hasAlbumReleaseDate)
	                	{
							String displayDate = DateUtils.formatDateTime(this, DateFormatUtil.parseDate(albumReleaseDate).getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
							trackText = trackText + ", " + displayDate;
	                	}
					}
					else if(hasAlbumReleaseDate)
	                {
	                	String displayDate = DateUtils.formatDateTime(this, DateFormatUtil.parseDate(albumReleaseDate).getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
	                    trackText = trackText + displayDate;
	                }

					trackText = trackText + ")";
				}

 				// Separates the title part from the URI that follows.
 				if(trackText.length() > 0)
            	{
            		trackText = trackText + " ";
            	}
	
            	trackText = trackText + item.getUri();
			}
		}
		else
		{
			trackText = "";
		}

		// The text is passed through the listening_to format string, so a null item still yields
		// that template with an empty argument.
		return this.getString(R.string.listening_to, trackText);
	}
    
	/**
	 * Sets up the layout, the action bar, the context menu and any state restored from the bundle,
	 * then decides how the playlist is obtained.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		Analytics.onActivityCreate(this);

	    // The style is resolved only once per instance, so a theme id set earlier is kept.
	    if(themeId == -1)
	    {
    	    themeId = MenuHelper.getActionBarStyle(this);
	    }

		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null)
		{
			MenuHelper.configureActionBar(actionBar, false, actionBarHelper.shouldUseHomeAsUp(this, "list"));
			MenuHelper.applyActionBarStyle(this, actionBar, themeId);
		}

		ListView listView = getListView();
		// Registering the list lets a long press open the context menu built in
		// onCreateContextMenu.
		registerForContextMenu(listView);

		View v = findViewById(R.id.background_frosting);
		if(v != null)
		{
			// Lays a semi-transparent dark grey overlay over the background.
			v.setBackgroundColor(0x7F333333);
		}

		boolean trackInfoRestored = false;
		if(savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingTrackItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			// Track info counts as restored if a fetch was in progress or the dialog was showing;
			// either case makes the playlist load below use a max age of 0.
			trackInfoRestored = pendingTrackItem != null || showingTrackInfo;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null)
			{
				// Reapplies the saved message to the title view right after the layout is set.
				setStatusText(statusText);
			}
			refreshProgressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		// Cleared on every creation, so populateList auto-starts a track only if something sets
		// the flag again later.
		listNeedsRefresh = false;

        // Don't load a playlist if a managed async task is running.
		// The managed task will report back a playlist that can be used.
        if(Podcast5811_PlaylistManager.isLoadingOrExpanding(this))
        {
        	// A null savedInstanceState means the Activity is newly created,
        	// so the expandable state is read again.
        	if(savedInstanceState == null)
        	{
        		// Only a fresh start rereads whether the playlist is expandable; after recreation
        		// the value saved in the bundle is kept.
        		playlistExpandable = Playlist.isExpandable(this);
        		needRefreshAction = playlistExpandable;
        	}

        	if(Podcast5811_PlaylistManager.isExpanding(this))
        	{
        		// The options menu does not exist yet, so this only marks the spinner as pending
        		// for onCreateOptionsMenu.
        		showRefreshProgress();
        	}
        }
        else
        {
            // With no manager task running, an expandable playlist is loaded through the manager
            // service and any other playlist is built right here.
            playlistExpandable = Playlist.isExpandable(this);
            if(playlistExpandable)
            {
            	needRefreshAction = true;
            	boolean silent = showingTrackInfo || trackInfoRestored;
            	// Passes a max age of 0 when track info is showing or being restored, and
            	// otherwise 24*60*60*1000 = 86,400,000 ms (one day).
            	loadPlaylist(silent ? 0 : 24 * 60 * 60 * 1000);
            }
            else
            {
                // Build it
                PlaylistBuilder builder = new PlaylistBuilder(this);
                // The built playlist is owned by this activity and opens the episode activity for
                // details; it starts with repeat off and keeps the current shuffle mode.
                playlist = builder.setPath("Podcast5811/podcast_playlist_279257_86290_5811")
                        .setOwner(this)
                        .setRefreshMode(PlaylistRefreshMode.MANUAL)
                        .setShuffleMode(getShuffleMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setDetailActivity("com.mivorio.dev86290.app279257.Podcast5811_Episode")
                        .build();
                // Only the directly built playlist fills the list now; loaded playlists arrive
                // later through PlaylistManagerReceiver.
                populateList(listView);
            }
        }

        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        ActivityHooks.setupAds(this, contentLayout);
        // getDefaultDisplay can return null, so rotation is recorded only when a display is
        // available.
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if(display != null)
		{
			lastRotation = display.getRotation();
		}
	}

	/**
	 * Attaches the current playlist to the list. The first call creates a PlaylistAdapter, later
	 * calls swap the playlist and cache into the existing adapter, and the scroll position saved
	 * by savePlaybackState is restored. A null list view skips all of it.
	 */
	void populateList(ListView listView)
	{
		if(listView != null)
        {
	        if(getListAdapter() == null)
	        {
	        	// audioCacheService may still be null here; later calls pass the cache to the
	        	// existing adapter once it is bound.
	        	setListAdapter(new PlaylistAdapter(this, playlist, audioCacheService));
	        }
	        else
	        {
		        PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
		        if(adapter != null)
			    {
			    	adapter.setPlaylist(playlist);
			    	// A null cache is not passed, so the adapter keeps any cache it already has.
			    	if(audioCacheService != null)
					{
						adapter.setCache(audioCacheService);
					}
			    }
	        }

	        SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
			if(prefs != null)
			{
				// Both values default to 0, which puts the first row at the top of the list.
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				// Example: a saved index 12 with top -30 shows row 12 shifted 30 px above the
				// list's top edge.
				getListView().setSelectionFromTop(index, top);
			}

			if(listNeedsRefresh && playlist != null && audioService != null)
			{
				boolean isServicePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				// Starts from track 0 when nothing is playing, or when the service is paused on
				// some other playlist.
				if(audioService.isStopped() || (audioService.isPaused() && !isServicePlaylist))
				{
					playTrack(0);
				}
				listNeedsRefresh = false;
			}
        }
	}

	/**
	 * Applies a repeat mode to both the service and the playlist and stores it, then shows the
	 * message in a toast when there is one.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String message)
	{
		if(audioService != null)
		{
			audioService.setRepeatMode(repeatMode);
		}
		if(playlist != null)
		{
			playlist.setRepeatMode(repeatMode);
		}

		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev86290.app279257.SoundBoardActivity", Context.MODE_PRIVATE);
		if(prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if(editor != null)
			{
				// The enum name is stored, so reading it back needs RepeatMode.valueOf with an
				// unchanged constant name.
				editor.putString("REPEAT_MODE", repeatMode.name());
				// commit writes synchronously, so the mode is on disk before the toast appears.
				editor.commit();
			}
		}

		// The options menu passes null, so choosing a mode there shows no toast; the indicator tap
		// passes a message.
		if(message != null && message.length() > 0)
		{
			if(message != null && message.length() > 0)
			{
				if(statusToast == null)
				{
					// A single toast is created once and reused, so rapid taps replace its text
					// instead of queuing new toasts.
					statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
				}

				if(statusToast != null)
				{
					statusToast.setText(message);
					statusToast.show();				
				}
			}
		}
	}

	/**
	 * Records the message for saving and shows it in the track title view, looking the view up
	 * again if the cached reference was cleared.
	 */
	void setStatusText(String message)
	{
		statusText = message;
		if(trackTitleView == null)
		{
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if(trackTitleView != null)
		{
			trackTitleView.setText(message);
		}
	}

	/**
	 * True only when the cache service is bound, the URI is non-empty and a file exists at the
	 * path the cache service gives for that URI.
	 */
	boolean isCachedFileAvailable(String uri)
	{
		return audioCacheService != null && uri != null && uri.length() > 0 && new File(audioCacheService.getFilePath(uri)).exists();
	}

	/**
	 * Makes a list row the current track and asks the audio service to play it. The item comes
	 * from the list adapter, so the position must be valid there. The play intent carries the
	 * track index, plus a resume position when the cache has one.
	 */
	final void playTrack(int position)
	{
		if(playlist != null)
		{
			// The playlist index is set before the service gets the playlist, so applyPlaylist
			// sees the new current track.
			playlist.setCurrentIndex(position);
		}

		AudioItem item = (AudioItem) getListAdapter().getItem(position);
		if (item != null && audioService != null)
		{
			audioService.setPlaylist(playlist);
			audioService.applyPlaylist();
			// Auto-advance lets the service move on to the next track when this one ends.
			audioService.setAutoAdvance(true);
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.mivorio.dev86290.app279257.extra.TRACK_INDEX", position);

			if (audioCacheService != null)
			{
				// A negative stored value means there is no resume point; 0 or more is sent as
				// SEEK_TO, so a stored 0 restarts from the beginning.
				int seekPos = audioCacheService.getInt(item.getUri());
				if (seekPos >= 0)
				{
					intent.putExtra("com.mivorio.dev86290.app279257.extra.SEEK_TO", seekPos);
				}
			}

			startService(intent);

			// Forces setStatusText to look the title view up again.
			trackTitleView = null;

			if(!audioServiceBound)
			{
				audioServiceBinding = true;
				// Binds with the same play intent when no binding exists yet, so audioService is
				// filled in for later calls.
				this.bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
			}
		}
	}

	// Hands a freshly loaded playlist to the audio service, keeping the current track if it is the same playlist
	void syncServicePlaylist(Playlist newPlaylist)
	{
		if(audioService != null && newPlaylist != null)
		{
			Playlist playingPlaylist = audioService.getPlaylist();
			if(playingPlaylist != null)
			{
				// When the service already holds a playlist identical to the activity's current
				// one (by isIdentical), index matching is skipped and only the state is copied.
				if(!playingPlaylist.isIdentical(playlist))
				{
					if(!playingPlaylist.isSamePlaylist(newPlaylist))
					{
						// A playlist that is not the same one the service holds is not handed over
						// at all.
						return;
					}

					int newTrackIndex = playingPlaylist.getCurrentIndex();

					// Keeps the service's index if it still points at the playing track; otherwise
					// looks for the playing item in the new playlist, first as an item and then by
					// URI. Example: the service plays episode X at index 3, and the refreshed list
					// has X at index 5, so the new index is 5.
					if(newTrackIndex == -1 || !playingPlaylist.getItem(newTrackIndex).isSameTrack(audioService.getCurrentItem()))
					{
						AudioItem playingItem = audioService.getCurrentItem();
						if(playingItem != null)
						{
							newTrackIndex = newPlaylist.indexOf(playingItem);
							if(newTrackIndex == -1)
							{
								newTrackIndex = newPlaylist.indexOf(playingItem.getUri());
							}
						}
						else
						{
							newTrackIndex = -1;
						}
					}

					// An index of -1 or any other invalid index is not applied, so the new
					// playlist keeps its own current index.
					if(newPlaylist.isValidIndex(newTrackIndex))
					{
						newPlaylist.setCurrentIndex(newTrackIndex);
					}
				}
				// Copies the live player state so the list can show what the service is doing.
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.applyPlaylist();
		}
	}

	/**
	 * Maps the three RingtoneManager types to localized labels for messages; any other value
	 * throws IllegalArgumentException, so callers pass only those three.
	 */
	private String getRingtoneTypeName(int ringtoneType)
	{
		String typeName;

		switch(ringtoneType)
		{
		case RingtoneManager.TYPE_RINGTONE:
			typeName = this.getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			typeName = this.getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			typeName = this.getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}

		return typeName;
	}

	/**
	 * Checks that the item can become a sound of the given type and, if so, starts
	 * SetRingtoneService with the item, the playlist folder and the type. It needs mounted
	 * external storage, a valid index and an item that is not a live stream; a ringtone also needs
	 * telephony. Each failure shows a toast and stops.
	 */
	private void setAsRingtone(int position, int ringtoneType)
	{
		String state = android.os.Environment.getExternalStorageState();
        final boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(state);
        if (!externalStorageAvailable)
        {
			Toast toast = Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG);
			toast.show();
			return;
        }

        if(playlist != null)
		{
			AudioItem item = null;

			// An invalid position leaves item null, which produces the "could not get selected
			// item" toast below.
			if(playlist.isValidIndex(position))
			{
				item = playlist.getItem(position);
			}

			boolean allowSet = true;

			if (item != null)
			{
				// Make sure it is local content, not a live stream
				if (item.getTrackType().isLiveStream())
				{
					Toast toast = Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG);
					toast.show();
					allowSet = false;
				}
				else
				{
					TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					// A null TelephonyManager counts as telephony support; only a device reporting
					// PHONE_TYPE_NONE is blocked, and only for TYPE_RINGTONE, so notification and
					// alarm sounds are still allowed.
					boolean isTelephonySupported = manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
					if (!isTelephonySupported && ringtoneType == RingtoneManager.TYPE_RINGTONE)
					{
						Toast toast = Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG);
						toast.show();
						allowSet = false;
					}
				}
			}
			else
			{
		        Toast toast = Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG);
                toast.show();
		        allowSet = false;
			}

			if(allowSet)
			{
				// The result arrives later as a RINGTONE_SET or ERROR broadcast, which
				// SetRingtoneReceiver listens for.
				Intent intent = new Intent(this, SetRingtoneService.class);
				intent.putExtra("com.mivorio.dev86290.app279257.SetRingtoneService.AUDIO_ITEM", item);
				intent.putExtra("com.mivorio.dev86290.app279257.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
				intent.putExtra("com.mivorio.dev86290.app279257.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
				startService(intent);
			}
		}
		else
		{
			Toast toast = Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * Asks the playlist manager service to load the saved JSON playlist, accepting a copy no older
	 * than the given age; the outcome comes back as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED
	 * broadcast.
	 */
	private void loadPlaylist(long maxAgeMilliseconds)
    {
        Intent intent = new Intent("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.action.LOAD", null, Podcast5811.this, Podcast5811_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.FILENAME", "Podcast5811_playlist.json");
        intent.putExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMilliseconds);
        startService(intent);
    }

	@Override
	public void onBackPressed()
	{
		// ActivityHooks runs before the default back handling finishes the activity.
		ActivityHooks.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Handles the transport buttons and the shuffle and repeat indicators; a null view is ignored.
	 */
	@Override
	public void onClick(View v)
	{
		if(v != null)
		{
			int id = v.getId();
			if(id == R.id.play)
			{
				if (audioService != null)
				{
					// The activity's playlist is handed to the service first, so play starts on
					// this podcast even if the service held another list.
					audioService.setPlaylist(playlist);
					audioService.applyPlaylist();

					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					// A current index of -1 is raised to 0, so play with no selection starts from
					// the first track.
					intent.putExtra("com.mivorio.dev86290.app279257.extra.TRACK_INDEX", playlist != null ? Math.max(playlist.getCurrentIndex(), 0) : 0);
					// Sends the same player type value that startAudioService uses.
					intent.putExtra("com.mivorio.dev86290.app279257.extra.PLAYER_TYPE", 2);
					
					startService(intent);
					Analytics.trackEvent("Podcast", "Play", "Podcast5811");
				}
			}
			else if(id == R.id.pause)
			{
				if(audioService != null)
				{
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);
				}
			}
			else if(id == R.id.stop)
			{
				if(audioService != null)
				{
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
			}
			else if(id == R.id.prev)
			{
				// If the service holds this playlist, the service itself rewinds; otherwise only
				// the playlist's current index moves and the rows are redrawn to show it.
				if(isCurrentPlaylistPlaying())
				{
					Intent intent = new Intent(audioService.getRewindAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else if(playlist != null)
				{
					playlist.previous();

					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if(adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast toast = Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG);
					toast.show();
				}
			}
			else if(id == R.id.next)
			{
				if(isCurrentPlaylistPlaying())
				{
					Intent intent = new Intent(audioService.getSkipAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else if(playlist != null)
				{
					// MANUAL tells the playlist the user asked for the advance, as opposed to the
					// end of a track.
					playlist.next(TrackAdvanceReason.MANUAL);
					
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if(adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast toast = Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG);
					toast.show();
				}
			}
			else if(id == R.id.indicator_shuffle_box)
			{
				ShuffleMode shuffleMode = getShuffleMode();
				String message;

				switch(shuffleMode)
				{
				case SEQUENTIAL:
					shuffleMode = ShuffleMode.SHUFFLE;
					message = this.getString(R.string.audio_shuffle_is_on);
					break;
				default:
					shuffleMode = ShuffleMode.SEQUENTIAL;
					message = this.getString(R.string.audio_shuffle_is_off);
					break;
				}
			}
			else if(id == R.id.indicator_repeat_box)
			{
				// Cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF; a null playlist
				// counts as OFF, so the first tap turns on single-track repeat.
				RepeatMode repeatMode = playlist != null ? playlist.repeatMode : RepeatMode.OFF;
				String message;

				switch(repeatMode)
				{
				case OFF:
					repeatMode = RepeatMode.ONE_TRACK;
					message = this.getString(R.string.repeating_current_song);
					break;
				case ONE_TRACK:
					repeatMode = RepeatMode.ALL_TRACKS;
					message = this.getString(R.string.repeating_all_songs);
					break;
				case ALL_TRACKS:
					repeatMode = RepeatMode.OFF;
					message = this.getString(R.string.repeat_is_off);
					break;
				default:
					// An unrecognised mode returns without changing anything or showing a toast.
					return;
				}

				setRepeatMode(repeatMode, message);
			}
		}
	}

	/**
	 * Carries out a context menu choice. The item id is the list position, so listOffset is added
	 * to get the playlist index, and the group id picks the action. An item id of -1, or a group
	 * with no case, is passed to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem menuItem)
	{
		Intent shareIntent = null;
		int itemId = menuItem.getItemId();
		boolean handled;

		if(itemId != -1)
		{
			int index = itemId + listOffset;
			switch(menuItem.getGroupId())
			{
			// Groups 1 to 3 set the track as ringtone, notification or alarm sound, each only
			// while its menu flag is enabled.
			case 1:
				if(ringtoneMenuEnabled)
				{
					setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2:
				if(notificationMenuEnabled)
				{
					setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3:
				if(alarmMenuEnabled)
				{
					setAsRingtone(index, RingtoneManager.TYPE_ALARM);
				}
				break;
			case 4:
				if(shareMenuEnabled)
				{
					if(playlist != null)
					{
						AudioItem selected = playlist.getItem(index);
						if(selected != null)
						{
							String text = describeTrack(selected);
							// An empty description falls back to "listening to" plus the app
							// title.
							String shareText = text.length() == 0 ? this.getString(R.string.listening_to, MenuHelper.resolveTitle(this, themeId)) : text;
							shareIntent = new Intent(android.content.Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
						}
						else
						{
							Toast toast = Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG);
							toast.show();
						}
					}
					else
					{
						Toast toast = Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG);
						toast.show();
					}

					if(shareIntent != null)
					{
						startActivity(shareIntent);
					}
				}
				break;
			case 6:
				if(playlist != null)
				{
					AudioItem selected = playlist.getItem(index);
					if(selected != null)
					{
						selected.getTrackType().isLiveStream();
						// Stores the item and opens progress dialog 3; onPrepareDialog for that
						// dialog starts the background fetch for this item.
						pendingTrackItem = selected;
						showDialog(3);
					}
				}
				break;
			case Podcast5811_Episode.MENU_ITEM_DOWNLOAD_AND_PLAY:
				if(playlist != null)
				{
					AudioItem selected = playlist.getItem(index);
					// Only downloadable items that are not live streams can be downloaded.
					if(selected != null && selected.isDownloadable() && !selected.getTrackType().isLiveStream())
					{
						if(audioCacheService != null)
						{
							// With the cache service bound the download is requested directly;
							// otherwise a DOWNLOAD intent with the same autoplay flag starts the
							// service. Autoplay is carried out when the DOWNLOADED broadcast
							// arrives.
							audioCacheService.download(selected.getUri(), false, true);
						}
						else
						{
							Intent intent = new Intent("com.mivorio.dev86290.app279257.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev86290.app279257.extra.FROM_URI", selected.getUri());
							intent.putExtra("com.mivorio.dev86290.app279257.extra.AUTOPLAY", true);
							startService(intent);
						}
						Analytics.trackEvent("Podcast", "Play", "Podcast5811");
					}
				}
				break;
			case Podcast5811_Episode.MENU_ITEM_DOWNLOAD:
				if(playlist != null)
				{
					AudioItem selected = playlist.getItem(index);
					if(selected != null && selected.isDownloadable() && !selected.getTrackType().isLiveStream())
					{
						if(audioCacheService != null)
						{
							audioCacheService.download(selected.getUri(), false, false);
							// The break leaves the switch, so the intent fallback below runs only
							// while the cache service is unbound.
							break;
						}
						Intent intent = new Intent("com.mivorio.dev86290.app279257.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
						intent.putExtra("com.mivorio.dev86290.app279257.extra.FROM_URI", selected.getUri());
						intent.putExtra("com.mivorio.dev86290.app279257.extra.AUTOPLAY", false);
						startService(intent);
					}
				}
				break;
			case Podcast5811_Episode.MENU_ITEM_CANCEL_DOWNLOAD:
				if(playlist != null && audioCacheService != null)
				{
					AudioItem selected = playlist.getItem(index);
					if(selected != null)
					{
						// Cancelling needs the bound cache service; with it unbound nothing is
						// sent.
						audioCacheService.cancelDownload(selected.getUri());
					}
				}
				break;
			case Podcast5811_Episode.MENU_ITEM_STREAM:
				playTrack(index);
				Analytics.trackEvent("Podcast", "Play", "Podcast5811");
				break;
			case Podcast5811_Episode.MENU_ITEM_PLAY:
				playTrack(index);
				Analytics.trackEvent("Podcast", "Play", "Podcast5811");
				break;
			case Podcast5811_Episode.MENU_ITEM_PAUSE:
				// Pause acts only if this row is the current track of the playlist the service
				// holds.
				if(audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index))
				{
					audioService.applyPlaylist();
					audioService.setAutoAdvance(true);
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
				break;
			case Podcast5811_Episode.MENU_ITEM_STOP:
				if(audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index))
				{
					audioService.applyPlaylist();
					audioService.setAutoAdvance(true);
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				break;
			case Podcast5811_Episode.MENU_ITEM_REWIND:
				if(audioService != null && playlist != null)
				{
					boolean rewound;
					// On the current track the service seeks to 0 and the stored resume point is
					// zeroed; on any other track only the stored resume point is zeroed, which
					// needs the cache service. With neither, nothing is redrawn.
					if(playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index))
					{
						audioService.applyPlaylist();
						audioService.setAutoAdvance(true);
						audioService.seekTo(0);
						if(audioCacheService != null)
						{
							audioCacheService.putInt(playlist.getUri(index), 0);
						}
						rewound = true;
					}
					else if(audioCacheService != null)
					{
						audioCacheService.putInt(playlist.getUri(index), 0);
						rewound = true;
					}
					else
					{
						rewound = false;
					}

					if(rewound)
					{
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if(adapter != null)
						{
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case Podcast5811_Episode.MENU_ITEM_DELETE:
				if(playlist != null)
				{
					AudioItem selected = playlist.getItem(index);
					if(selected != null)
					{
						if(audioCacheService != null)
						{
							// When bound, the cache deletes the file directly and the break skips
							// the DELETE intent fallback.
							audioCacheService.deleteItem(selected.getUri());
							break;
						}
						Intent intent = new Intent("com.mivorio.dev86290.app279257.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
						intent.putExtra("com.mivorio.dev86290.app279257.extra.FROM_URI", selected.getUri());
						startService(intent);
					}
				}
				break;
			default:
				return super.onContextItemSelected(menuItem);
			}
			// Every matched group counts as handled, even if its flag or null checks stopped it
			// from acting.
			handled = true;
		}
		else
		{
			handled = super.onContextItemSelected(menuItem);
		}

		return handled;
	}

	/**
	 * Builds the long-press menu for one row. Item ids hold the list position, not the playlist
	 * index, so onContextItemSelected adds listOffset back. Downloadable remote items that are not
	 * locked get download, stream and transport entries; other items get play controls and, when
	 * locked, delete. With the cache service unbound, only share is offered.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, view, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position;
		// Rows outside the playlist's valid range get no header and no entries.
		int index = listOffset + position;

		if(playlist != null && playlist.isValidIndex(index))
		{
			AudioItem item = playlist.getItem(index);
			if(item != null)
			{
				menu.setHeaderTitle(item.getTitle());
			}
			else
			{
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if(audioCacheService != null)
			{
				if(item != null && item.isDownloadable() && !item.isLocalFile() && !audioCacheService.isLocked(item.getUri()))
				{
					if(offlineEnabled)
					{
						String uri = item.getUri();
						CacheStatus status;
						// Download is offered unless the cache already has the item queued,
						// downloading, downloaded or playing; download-and-play is also hidden
						// while it is streaming.
						boolean canDownload = audioCacheService != null && (status = audioCacheService.getState(uri)) != CacheStatus.QUEUED
								&& status != CacheStatus.DOWNLOADING && status != CacheStatus.DOWNLOADED && status != CacheStatus.PLAYING;
						if(canDownload)
						{
							if(audioCacheService.getState(item.getUri()) != CacheStatus.STREAMING)
							{
								menu.add(Podcast5811_Episode.MENU_ITEM_DOWNLOAD_AND_PLAY, position, 0, R.string.audio_context_menu_download_and_play);
							}
							menu.add(Podcast5811_Episode.MENU_ITEM_DOWNLOAD, position, 0, R.string.audio_context_menu_download);
						}
					}

					boolean isDownloading = audioCacheService != null && audioCacheService.getState(item.getUri()) == CacheStatus.DOWNLOADING;
					if(isDownloading)
					{
						menu.add(Podcast5811_Episode.MENU_ITEM_CANCEL_DOWNLOAD, position, 0, R.string.audio_context_menu_cancel_download);
					}

					CacheStatus streamStatus;
					// Stream is offered only when the item is not already streaming, downloading,
					// downloaded or playing in the cache.
					boolean canStream = audioCacheService != null && (streamStatus = audioCacheService.getState(item.getUri())) != CacheStatus.STREAMING
							&& streamStatus != CacheStatus.DOWNLOADING && streamStatus != CacheStatus.DOWNLOADED && streamStatus != CacheStatus.PLAYING;
					if(canStream)
					{
						menu.add(Podcast5811_Episode.MENU_ITEM_STREAM, position, 0, R.string.audio_context_menu_stream);
					}

					// isCurrent requires the service to hold this playlist and this row to be its
					// current index.
					boolean isCurrent = audioService != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
					if(isCurrent && audioService.isPlaying())
					{
						menu.add(Podcast5811_Episode.MENU_ITEM_PAUSE, position, 0, R.string.audio_context_menu_pause);
					}

					if(isCurrent && (audioService.isPlaying() || audioService.isPaused()))
					{
						menu.add(Podcast5811_Episode.MENU_ITEM_STOP, position, 0, R.string.audio_context_menu_stop);
						// Rewind shows for the current track only when the service reports a
						// position above 0; for other tracks it needs a stored resume point above
						// 0.
						if(audioService != null && audioService.getPosition() > 0)
						{
							menu.add(Podcast5811_Episode.MENU_ITEM_REWIND, position, 0, R.string.audio_context_menu_rewind);
						}
					}
					else if(audioCacheService.getInt(item.getUri()) > 0)
					{
						menu.add(Podcast5811_Episode.MENU_ITEM_REWIND, position, 0, R.string.audio_context_menu_rewind);
					}
				}
				else
				{
					boolean isCurrent = audioService != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
					// This branch reads the playlist's recorded player state rather than asking
					// the service.
					PlaybackState state = playlist.getPlayerState();

					// Play is offered unless this row is current and actually Playing.
					if(!isCurrent || state != PlaybackState.Playing)
					{
						menu.add(Podcast5811_Episode.MENU_ITEM_PLAY, position, 0, R.string.audio_context_menu_play);
					}

					if(isCurrent)
					{
						// Pause is also offered while the track is Preparing, so a slow start can
						// be interrupted.
						if(state == PlaybackState.Playing || state == PlaybackState.Preparing)
						{
							menu.add(Podcast5811_Episode.MENU_ITEM_PAUSE, position, 0, R.string.audio_context_menu_pause);
						}
						if(state != PlaybackState.Stopped)
						{
							menu.add(Podcast5811_Episode.MENU_ITEM_STOP, position, 0, R.string.audio_context_menu_stop);
						}
						if(audioService != null && audioService.getPosition() > 0)
						{
							menu.add(Podcast5811_Episode.MENU_ITEM_REWIND, position, 0, R.string.audio_context_menu_rewind);
						}
					}
					else if(audioCacheService.getInt(item.getUri()) > 0)
					{
						menu.add(Podcast5811_Episode.MENU_ITEM_REWIND, position, 0, R.string.audio_context_menu_rewind);
					}

					if(item != null && audioCacheService.isLocked(item.getUri()))
					{
						menu.add(Podcast5811_Episode.MENU_ITEM_DELETE, position, 0, R.string.audio_context_menu_delete);
					}
				}
			}

			if(shareMenuEnabled)
			{
				// Group 4 is the share action handled in onContextItemSelected.
				menu.add(4, position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * Builds the managed dialogs by id: 0 is the about dialog, 2 is track info and 3 is the
	 * indeterminate progress shown while info is fetched. Other ids go to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;

		switch(id)
		{
		case 0:
			dialog = AboutDialog.createAboutDialog(this);
			break;
		case 2:
			// The inflated view is kept in a field because onPrepareDialog and onSaveInstanceState
			// need to reach its children later.
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new ConfirmListener(this))
					.setOnCancelListener(new DismissListener(this))
					.create();
			break;
		case 3:
			{
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				// Cancelling the progress dialog goes to CancelTaskListener, which is given this
				// activity.
				progressDialog.setOnCancelListener(new CancelTaskListener(this));
				break;
			}
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	/**
	 * Fills a managed dialog each time it is shown. For id 2 each section (heading, separator
	 * line, text) is shown when its field is non-empty and set to GONE otherwise. For id 3 it
	 * starts the fetch matching the item's type, and for id 0 it refreshes the analytics notice.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);

		if(id == 2)
		{
			// Nothing is filled unless the info is marked as showing and the view exists.
			if(showingTrackInfo && trackInfoView != null)
			{
				TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
				if(titleText != null)
				{
					if(trackInfoTitle != null && trackInfoTitle.length() > 0)
					{
						titleText.setText(trackInfoTitle);
					}
					else
					{
						// A missing title still shows a placeholder, because the title has no
						// section to hide.
						titleText.setText(getString(R.string.track_has_no_title));
					}
				}

				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if(trackInfoArtist != null && trackInfoArtist.length() > 0)
				{
					if(artistHeading != null)
					{
						artistHeading.setVisibility(View.VISIBLE);
					}
					if(artistLine != null)
					{
						artistLine.setVisibility(View.VISIBLE);
					}
					if(artistText != null)
					{
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if(artistHeading != null)
					{
						artistHeading.setVisibility(View.GONE);
					}
					if(artistLine != null)
					{
						artistLine.setVisibility(View.GONE);
					}
					if(artistText != null)
					{
						artistText.setVisibility(View.GONE);
					}
				}

				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
				if(trackInfoAlbum != null && trackInfoAlbum.length() > 0)
				{
					if(albumHeading != null)
					{
						albumHeading.setVisibility(View.VISIBLE);
					}
					if(albumLine != null)
					{
						albumLine.setVisibility(View.VISIBLE);
					}
					if(albumText != null)
					{
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if(albumHeading != null)
					{
						albumHeading.setVisibility(View.GONE);
					}
					if(albumLine != null)
					{
						albumLine.setVisibility(View.GONE);
					}
					if(albumText != null)
					{
						albumText.setVisibility(View.GONE);
					}
				}

				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
				if(trackInfoYear != null && trackInfoYear.length() > 0)
				{
					if(yearHeading != null)
					{
						yearHeading.setVisibility(View.VISIBLE);
					}
					if(yearLine != null)
					{
						yearLine.setVisibility(View.VISIBLE);
					}
					if(yearText != null)
					{
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if(yearHeading != null)
					{
						yearHeading.setVisibility(View.GONE);
					}
					if(yearLine != null)
					{
						yearLine.setVisibility(View.GONE);
					}
					if(yearText != null)
					{
						yearText.setVisibility(View.GONE);
					}
				}

				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if(trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
				{
					if(shoutcastHeading != null)
					{
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					if(shoutcastLine != null)
					{
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					if(shoutcastText != null)
					{
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if(shoutcastHeading != null)
					{
						shoutcastHeading.setVisibility(View.GONE);
					}
					if(shoutcastLine != null)
					{
						shoutcastLine.setVisibility(View.GONE);
					}
					if(shoutcastText != null)
					{
						shoutcastText.setVisibility(View.GONE);
					}
				}

				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
				if(trackInfoDescription != null && trackInfoDescription.length() > 0)
				{
					if(descriptionHeading != null)
					{
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					if(descriptionLine != null)
					{
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if(descriptionText != null)
					{
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);
						ScrollView scroller = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if(scroller != null)
						{
							// Posted to the scroll view's queue so the scroll runs after the new
							// text has been laid out.
							scroller.post(new ScrollToTask(this, scroller));
						}
					}
				}
				else
				{
					if(descriptionHeading != null)
					{
						descriptionHeading.setVisibility(View.GONE);
					}
					if(descriptionLine != null)
					{
						descriptionLine.setVisibility(View.GONE);
					}
					if(descriptionText != null)
					{
						descriptionText.setVisibility(View.GONE);
					}
				}
			}
		}
		else if(id == 3)
		{
			AudioItem item = pendingTrackItem;
			if(item != null)
			{
				// A live stream is queried by URI through StreamTrackInfoTask; other items read
				// metadata from an asset or a file.
				if(item.getTrackType().isLiveStream())
				{
					pendingTrackItem = item;
					StreamInfoCallback callback = new StreamInfoCallback(this, item);
					StreamTrackInfoTask task = new StreamTrackInfoTask(callback);
					trackInfoTask = task;
					task.execute(new String[]{item.getUri()});
				}
				else
				{
					pendingTrackItem = item;
					MetadataCallback callback = new MetadataCallback(this, item);
					if(item.isAsset())
					{
						MetadataExtractorTask task = new MetadataExtractorTask(callback);
						trackInfoTask = task;
						try
						{
							String fileName = item.getUri();
							String folder = playlist.getFolder();
							// Example: folder "a" and file "b.mp3" give "a/b.mp3"; a null or empty
							// folder uses the file name alone.
							String assetPath = folder != null && !"".equals(folder) ? folder + "/" + fileName : fileName;
							task.execute(new AssetFileDescriptor[]{getAssets().openFd(assetPath)});
						}
						catch(IOException e)
						{
							// If the asset cannot be opened, the fetch state is cleared and an
							// error runnable is posted instead of starting a task.
							e.printStackTrace();
							trackInfoTask = null;
							pendingTrackItem = null;
							if(mainHandler != null)
							{
								mainHandler.post(new ErrorTrackInfoTask(this, item));
							}
						}
					}
					else
					{
						FileTrackInfoTask task = new FileTrackInfoTask(callback);
						trackInfoTask = task;
						task.execute(new String[]{item.getUri()});
					}
				}
			}
			else
			{
				// With no pending item, an error toast is posted and the failure is recorded in
				// analytics.
				if(mainHandler != null)
				{
					mainHandler.post(new ToastTrackError(this));
				}
				Analytics.trackEvent("Podcast", "Show Track Info", "Error (AudioItem null)");
			}
		}
		else if(id == 0)
		{
			AboutDialog.updateAnalyticsNotice(dialog);
		}
	}

	/**
	 * Opens the episode activity for the tapped row. The playlist is passed through the manager's
	 * static holder and only the index travels in the intent. CLEAR_TOP brings back an existing
	 * episode activity instead of stacking another.
	 */
	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id)
	{
		int index = position + listOffset;
		// Negative indices are ignored.
		if(index >= 0)
		{
			Intent intent = new Intent(this, Podcast5811_Episode.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("TRACK_INDEX", index);
			Podcast5811_PlaylistManager.setCurrentPlaylist(playlist);
			ActivityHooks.launch(this, new IntentRunnable(this, intent));
		}
		super.onListItemClick(listView, view, position, id);
	}

	/**
	 * Saves list scroll, track info contents, the spinner and refresh flags, and the status text
	 * so onCreate can rebuild the same screen.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		savedListState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", savedListState);
		if(pendingTrackItem != null)
		{
			outState.putParcelable("GettingTrackInfo", pendingTrackItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is read only while the info dialog is showing; otherwise the key is
		// absent and restores as 0.
		if(showingTrackInfo && trackInfoView != null)
		{
			View scroller = trackInfoView.findViewById(R.id.scrollview);
			if(scroller != null)
			{
				trackInfoScrollY = scroller.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", refreshProgressPending);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState)
	{
		super.onRestoreInstanceState(inState);
        // Kept for onResume, because the list must be filled before its scroll state can be
        // applied.
        savedListState = inState.getParcelable("listState");
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if(savedListState != null)
		{
			// Applied once and cleared, so a later resume does not jump back to an old position.
			getListView().onRestoreInstanceState(savedListState);
			savedListState = null;
		}

		ActivityHooks.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Marks that a configuration-change restart is in progress; onPause resets the flag.
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	protected void onPause()
	{
		ActivityHooks.onPause(this);

		super.onPause();

		// Save playback state in case the app is terminated
		savePlaybackState();

		retainingConfig = false;
	}

	/**
	 * Reapplies the action bar style, rereads the play mode, binds the audio and cache services
	 * and registers the four receivers. Each receiver is registered only while its field is null,
	 * and onStop nulls them, so each start registers them exactly once.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		
		ActivityHooks.onStart(this);
		
		ActionBar supportActionBar = getSupportActionBar();
		MenuHelper.refreshActionBarStyle(supportActionBar, themeId);
		
		playMode = PodcastPreferences.getPlayMode(this);
		
		startAudioService();
		
        // Binding starts asynchronously; the Binding flag stops a second bind before the
        // connection callback runs.
        if(!cacheServiceBound && !cacheServiceBinding)
        {
        	cacheServiceBinding = true;
			Intent intent = new Intent("com.mivorio.dev86290.app279257.AudioCache.action.START", null, this, AudioCacheService.class);
			this.bindService(intent, audioCacheServiceConnection, Context.BIND_AUTO_CREATE);
		}

        if(audioCacheReceiver == null)
		{
			IntentFilter filter;
			filter = new IntentFilter("com.mivorio.dev86290.app279257.AudioCache.broadcast.DOWNLOADED");
			filter.addAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.STATUS_CHANGE");
			filter.addAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.ALREADY_IN_CACHE");
			filter.addAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.DELETED");
			filter.addAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.LOADED");
			filter.addAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.CANCELLED");
			filter.addAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.ERROR");
			// The filters add the default category to their actions.
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioCacheReceiver = new AudioCacheServiceReceiver(this);
			if(audioCacheReceiver != null)
			{
				registerReceiver(audioCacheReceiver, filter);
			}
		}

        if(audioServiceReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app279257.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev86290.app279257.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev86290.app279257.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev86290.app279257.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev86290.app279257.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new AudioServiceReceiver(this);
			if(audioServiceReceiver != null)
			{
				registerReceiver(audioServiceReceiver, filter);
			}
		}

		if(setRingtoneReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app279257.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev86290.app279257.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new SetRingtoneReceiver(this);
			if(setRingtoneReceiver != null)
			{
				registerReceiver(setRingtoneReceiver, filter);
			}
		}
		
		if(playlistManagerReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new PlaylistManagerReceiver(this);
			if(playlistManagerReceiver != null)
			{
				registerReceiver(playlistManagerReceiver, filter);
			}
		}

		Analytics.onActivityStart(this, "Podcast");
	}
	
	/**
	 * Binds the audio service unless it is already bound or binding; the extra is the same player
	 * type used for the play button.
	 */
	final void startAudioService()
	{
		if(!audioServiceBound && !audioServiceBinding)
		{
			audioServiceBinding = true;
			Intent intent = new Intent("com.mivorio.dev86290.app279257.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev86290.app279257.extra.PLAYER_TYPE", 2);
			this.bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * True whenever the service holds this playlist, whether it is playing, paused or stopped.
	 */
	final boolean isCurrentPlaylistPlaying()
	{
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	/**
	 * Stores the first visible row and its pixel offset for populateList to restore, plus the
	 * player state name and current track index when a playlist exists.
	 */
	private void savePlaybackState()
	{
		// Last known track list position
		int index 		= getListView().getFirstVisiblePosition();
		View listRow 	= getListView().getChildAt(0);
		// With no rows laid out, the offset is stored as 0.
		int top 		= listRow == null ? 0 : listRow.getTop();

		SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
		if(preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if(editor != null)
			{
				editor.putInt("listIndex", index);
				editor.putInt("listTop",  top);
			
				if(playlist != null)
				{
					// Remember player state in case app gets terminated
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * Builds the plain-text share intent. While the service is not stopped, it uses the
	 * now-playing text (unless it is the "no track" text) followed by the current item's URI.
	 * Otherwise it describes the playlist's current item, and it falls back to the app title when
	 * the text is still empty.
	 */
	private Intent buildShareIntent()
	{
		String text = "";
		if(audioService != null && !audioService.isStopped())
		{
			String nowPlayingText = audioService.getNowPlayingText();
			if(nowPlayingText != null && nowPlayingText.length() > 0 && !nowPlayingText.equals(this.getString(R.string.no_track)))
			{
				text = this.getString(R.string.listening_to, nowPlayingText);
			}
			
			AudioItem item = audioService.getCurrentItem();
			if(item != null)
			{
				if(text.length() > 0)
				{
					text = text + " ";
				}
				text = text + item.getUri();
			}
		}
		else if(playlist != null && playlist.getCurrentIndex() != -1)
		{
			AudioItem item = playlist.getCurrentItem();
			text = describeTrack(item);
		}

		if(text.length() == 0)
		{
			String appTitle = MenuHelper.resolveTitle(this, themeId);
			text = this.getString(R.string.listening_to, appTitle);
		}

		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		return intent;
	}

	/**
	 * Asks the manager service to rebuild the playlist from the bundled resource arrays and save
	 * it afterwards, then shows the refresh spinner; completion arrives as PLAYLIST_EXPANDED or
	 * ERROR.
	 */
	final void expandPlaylist()
	{
		Intent intent = new Intent("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.action.EXPAND", null, getApplicationContext(), Podcast5811_PlaylistManager.class);

		PlaylistBuilder builder = new PlaylistBuilder(this);
		Playlist managerPlaylist = builder.setPath("Podcast5811/podcast_playlist_279257_86290_5811")
				.setRefreshMode(PlaylistRefreshMode.MANUAL)
				.setShuffleMode(getShuffleMode())
				.setRepeatMode(RepeatMode.OFF)
				.setDetailActivity("com.mivorio.dev86290.app279257.Podcast5811_Episode")
				.build();

		if(managerPlaylist != null)
		{
			// The manager reads the playlist to expand from this static holder, so it must be set
			// before the service is started.
			Podcast5811_PlaylistManager.setCurrentPlaylist(managerPlaylist);
			intent.putExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast5811_track_files);
			intent.putExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast5811_track_titles);
			intent.putExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast5811_track_descriptions);
			intent.putExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast5811_track_types);
			intent.putExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.FILENAME", "Podcast5811_playlist.json");
			intent.putExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshProgress();
		}
		else
		{
			// If no playlist could be built, the list is filled with whatever playlist the
			// activity already has.
			Toast toast = Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG);
			toast.show();
			populateList(getListView());
		}
	}

	/**
	 * Publishes the activity's playlist to the manager's static holder, then starts a save to the
	 * JSON file; completion arrives as PLAYLIST_SAVED.
	 */
	final void savePlaylist()
	{
		Intent intent = new Intent("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.action.SAVE", null, Podcast5811.this, Podcast5811_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.FILENAME", "Podcast5811_playlist.json");
        Podcast5811_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
	}

	/**
	 * Inflates the options menu. The share provider gets a fresh intent, or the share item is
	 * removed. The refresh item is kept only for expandable playlists, and a pending spinner
	 * request is carried out now that the item exists.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.podcast_list_options_menu, menu);

		if(shareActionEnabled)
		{
			MenuItem shareItem = menu.findItem(R.id.share);
			if(shareItem != null)
			{
				ShareActionProvider provider = (ShareActionProvider) shareItem.getActionProvider();
				if(provider != null)
				{
					// Share history is kept in its own file so the provider can rank recent
					// targets.
					provider.setShareHistoryFileName("share_history.xml");
					provider.setShareIntent(buildShareIntent());
				}
			}
		}
		else
		{
			menu.removeItem(R.id.share);
		}

		MenuHelper.addCommonMenuItems(inflater, menu);

		if(needRefreshAction)
		{
			refreshMenuItem = menu.findItem(R.id.refresh);
			if(refreshProgressPending)
			{
				showRefreshProgress();
			}
		}
		else
		{
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Shows "go to current track" only when the service holds this playlist and it has a current
	 * index.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
    {
		// Hide jump to current position option if no current song is available
		MenuItem jumpCurrentItem = menu.findItem(R.id.goto_current_track);
		if(jumpCurrentItem != null)
		{
			if(playlist != null && audioService != null)
			{
				boolean isPlaylistPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
				int trackIndex = playlist.getCurrentIndex();
				jumpCurrentItem.setVisible(isPlaylistPlaying && trackIndex != -1);
			}
			else
			{
				jumpCurrentItem.setVisible(false);
			}
		}

		return super.onPrepareOptionsMenu(menu);
    }

	/**
	 * Repeat choices apply a mode without a toast, and only when a playlist exists. Refresh saves
	 * the scroll position before expanding. Anything not handled here goes to MenuHelper and then
	 * to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		int itemId = menuItem.getItemId();
		boolean handled = false;

		if(itemId == R.id.repeat_mode_off)
		{
			if(playlist != null)
			{
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
		}
		else if(itemId == R.id.repeat_mode_single)
		{
			if(playlist != null)
			{
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
		}
		else if(itemId == R.id.repeat_mode_all)
		{
			if(playlist != null)
			{
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
		}
		else if(itemId == R.id.shuffle_mode_off)
		{
			ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
		}
		else if(itemId == R.id.shuffle_mode_on)
		{
			ShuffleMode shuffleMode = ShuffleMode.SHUFFLE;
		}
		else if(itemId == R.id.stop)
		{
			if (audioService != null)
			{
				Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
				startService(intent);
			}
			handled = true;
		}
		else if(itemId == R.id.preferences)
		{
			Intent intent = new Intent(this, PodcastPreferences.class);
			startActivity(intent);
			handled = true;
		}
		else if(itemId == R.id.share)
		{
			Intent intent = buildShareIntent();
			startActivity(intent);
			handled = true;
		}
		else if(itemId == R.id.refresh)
		{
			// The scroll position is saved first, so populateList can restore it after the
			// expanded playlist arrives.
			savePlaybackState();
			expandPlaylist();
			Analytics.trackEvent("Podcast", "Refresh", "Podcast5811");
			// A second event with a null label records the refresh without naming the podcast.
			Analytics.trackEvent("Podcast", "Refresh", null);
			handled = true;
		}
		else if(itemId == R.id.goto_current_track)
		{
			if(playlist != null && audioService != null)
			{
				boolean isPlaylistPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
				int trackIndex = playlist.getCurrentIndex();
				if(isPlaylistPlaying && trackIndex != -1)
				{
					Intent intent = new Intent(this, Podcast5811_Episode.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("TRACK_INDEX", trackIndex);
					Podcast5811_PlaylistManager.setCurrentPlaylist(playlist);
					startActivity(intent);
				}
				else
				{
					Toast toast = Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG);
					toast.show();
				}
			}
			else
			{
				Toast toast = Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG);
				toast.show();
			}
			handled = true;
		}

		if(!handled)
		{
			handled = MenuHelper.handleMenuItem(this, menuItem) || super.onOptionsItemSelected(menuItem);
		}

		return handled;
	}

	/**
	 * Cancels any running info fetch and drops references to the service, the pending item and the
	 * album art images.
	 */
	@Override
	protected void onDestroy()
	{
		ActivityHooks.onDestroy(this);
		
		super.onDestroy();

		if(trackInfoTask != null)
		{
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		pendingTrackItem = null;

		audioService = null;

		if(albumArtView != null)
		{
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	/**
	 * Saves an expandable playlist unless the manager is already saving or expanding. It also
	 * cancels the cache refresh task, unbinds both services, detaches the adapter callback,
	 * unregisters every receiver and drops the cached views and the spinner.
	 */
	@Override 
	protected void onStop()
	{
		super.onStop();

		if(playlistExpandable && !Podcast5811_PlaylistManager.isSavingOrExpanding(this))
		{
			savePlaylist();
		}

		if(cacheLoadTask != null)
		{
			cacheLoadTask.cancel(true);
			cacheLoadTask = null;
		}
		
		if(audioServiceBound || audioServiceBinding)
		{
			// Unbinds even while a bind is still pending, and clears both flags so the next
			// onStart binds again.
			this.unbindService(audioServiceConnection);
			audioServiceBound = false;
			audioServiceBinding = false;
		}

		PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
		if(adapter != null)
		{
			// Detaching the callback stops the adapter from calling into this activity while it is
			// stopped.
			adapter.setCallback(null);
		}

		if(cacheServiceBound || cacheServiceBinding)
		{
			this.unbindService(audioCacheServiceConnection);
			cacheServiceBound = false;
			cacheServiceBinding = false;
		}

        if(audioCacheReceiver != null)
		{
			unregisterReceiver(audioCacheReceiver);
			audioCacheReceiver = null;
		}
		
		if(audioServiceReceiver != null)
		{
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if(setRingtoneReceiver != null)
		{
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}

		if(playlistManagerReceiver != null)
		{
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		trackTitleView = null;
		seekBar = null;

		// Also clears any pending spinner request, so a later menu build does not show a stale
		// spinner.
		hideRefreshProgress();

		ActivityHooks.onStop(this);

		Analytics.onActivityStop(this);
	}

	/**
	 * Replaces the refresh item with a progress view, or records the request when the menu does
	 * not exist yet.
	 */
	private void showRefreshProgress()
	{
		if(refreshMenuItem != null)
		{
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshProgressPending = false;
		}
		else
		{
			refreshProgressPending = true;
		}
	}

	/**
	 * Restores the normal refresh icon and clears any pending request, so a spinner is not shown
	 * later.
	 */
	final void hideRefreshProgress()
	{
		if(refreshMenuItem != null)
		{
			refreshMenuItem.setActionView(null);
		}
		refreshProgressPending = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onUserLeaveHint()
	{
	}

	/**
	 * Takes the shuffle mode from the playlist first, then from the service, and falls back to
	 * SEQUENTIAL when neither exists.
	 */
	final ShuffleMode getShuffleMode()
	{
		ShuffleMode shuffleMode = null;

		if(shuffleMode == null)
		{
			if(playlist != null)
			{
				shuffleMode = playlist.getShuffleMode();
			}
			else if(audioService != null)
			{
				shuffleMode = audioService.getShuffleMode();
			}
			else
			{
				shuffleMode = ShuffleMode.SEQUENTIAL;
			}
		}

		return shuffleMode;
	}

	/**
	 * When an expandable playlist comes back to the foreground, the manager's stored status
	 * decides: EXPANDED expands again, SAVED reloads with a one-day max age, and any other status
	 * does nothing.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		
		if(playlistExpandable)
        {
		
	        CacheState status = Podcast5811_PlaylistManager.readStatus(this);
			if(status == CacheState.EXPANDED)
			{	
				expandPlaylist();
			}
			else if(status == CacheState.SAVED)
			{
				loadPlaylist(24 * 60 * 60 * 1000);
			}
        }
	}

	/**
	 * Receives playback broadcasts from the audio service, and acts on them only while the service
	 * holds this activity's playlist.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		final Podcast5811 podcast;

		public AudioServiceReceiver(Podcast5811 podcast)
		{
			this.podcast = podcast;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if(podcast.isCurrentPlaylistPlaying())
			{
				if("com.mivorio.dev86290.app279257.broadcast.STATE_CHANGED".equals(action))
				{
					BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
					if(adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
				else if("com.mivorio.dev86290.app279257.broadcast.POSITION_CHANGED".equals(action))
				{
					// Position updates need the seek bar; the time label is looked up lazily and
					// shows the position formatted by TimeFormatter.
					if(podcast.seekBar != null)
					{
						int seekPosition = intent.getIntExtra("com.mivorio.dev86290.app279257.extra.SEEK_POSITION", 0);
						podcast.seekBar.setProgress(seekPosition);

						String time = TimeFormatter.formatTime(seekPosition);

						if(podcast.currentTimeView == null)
						{
							podcast.currentTimeView = (TextView) podcast.findViewById(R.id.time_current);
						}

						if(podcast.currentTimeView != null)
						{
							podcast.currentTimeView.setText(time);
						}
					}
				}
				else if("com.mivorio.dev86290.app279257.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
				{
				}
				else if("com.mivorio.dev86290.app279257.broadcast.TRACK_CHANGED".equals(action))
				{
				}
				else if("com.mivorio.dev86290.app279257.broadcast.ERROR".equals(action))
				{
					// A playback error replaces the track title text, and it is saved like any
					// other status message.
					String errorMessage = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.ERROR_MESSAGE");
					if(errorMessage != null)
					{	
						podcast.setStatusText(errorMessage);
					}
				}
			}
		}
	}

	/**
	 * Receives cache broadcasts: it redraws rows on status changes, autoplays finished downloads
	 * that asked for it, confirms deletions, refreshes after this podcast's cache file loads, and
	 * shows errors as toasts.
	 */
	public static class AudioCacheServiceReceiver extends BroadcastReceiver
	{
		final Podcast5811 podcast;

		public AudioCacheServiceReceiver(Podcast5811 podcast)
		{
			this.podcast = podcast;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
	        String action = intent.getAction();

			if("com.mivorio.dev86290.app279257.AudioCache.broadcast.STATUS_CHANGE".equals(action))
			{
				BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
				if(adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
			else if("com.mivorio.dev86290.app279257.AudioCache.broadcast.DOWNLOADED".equals(action) || "com.mivorio.dev86290.app279257.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action))
			{
				String uri = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
				if(uri != null && uri.length() > 0)
				{
					int index;
					if(podcast.playlist != null)
					{
						// Broadcasts for URIs not in this activity's playlist are ignored.
						index = podcast.playlist.indexOf(uri);
					}
					else
					{
						index = -1;
					}

					if(index != -1)
					{
						boolean autoplay = intent.getBooleanExtra("com.mivorio.dev86290.app279257.extra.AUTOPLAY", false);
						if(autoplay)
						{
							if (podcast.audioService != null)
							{
								podcast.audioService.setPlaylist(podcast.playlist);
								podcast.audioService.applyPlaylist();
								podcast.audioService.setAutoAdvance(true);
							}

							// Uses the literal PLAY action because audioService may be null here;
							// startAudioService then binds if needed so later calls can reach the
							// service.
							Intent playTrackIntent = new Intent("com.mivorio.dev86290.app279257.audio.action.PLAY", null, podcast, AudioService.class);
							playTrackIntent.putExtra("com.mivorio.dev86290.app279257.extra.TRACK_INDEX", index);
							playTrackIntent.putExtra("com.mivorio.dev86290.app279257.extra.PLAYER_TYPE", 2);
						
							podcast.startService(playTrackIntent);

							podcast.startAudioService();
						}
					}
				}
			}
			else if("com.mivorio.dev86290.app279257.AudioCache.broadcast.DELETED".equals(action))
			{
				String uri = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
				if(uri != null && uri.length() > 0)
				{
					int index;
					if(podcast.playlist != null)
					{
						index = podcast.playlist.indexOf(uri);
					}
					else
					{
						index = -1;
					}

					if(index != -1)
					{
						Toast toast = Toast.makeText(podcast, R.string.downloaded_file_deleted, Toast.LENGTH_LONG);
						toast.show();
					}
				}
			}
			else if("com.mivorio.dev86290.app279257.AudioCache.broadcast.LOADED".equals(action))
			{
				String filename = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FILENAME");
				// Only this podcast's cache file triggers a refresh; loads for other files are
				// ignored.
				if(filename != null && filename.equals("Podcast5811_cache.dat"))
				{
					// A new refresh task replaces the field; onStop cancels whichever task it
					// holds last.
					podcast.cacheLoadTask = new CacheRefreshTask(podcast);
					if(podcast.cacheLoadTask != null)
					{
						podcast.cacheLoadTask.execute();
					}

					BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
					if(adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
			}
			else if("com.mivorio.dev86290.app279257.AudioCache.broadcast.CANCELLED".equals(action))
			{
				// Nothing to do when a download is cancelled
			}
			else if("com.mivorio.dev86290.app279257.AudioCache.broadcast.ERROR".equals(action))
			{
				String errorMessage = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.ERROR_MESSAGE");
				if(errorMessage != null && errorMessage.length() > 0)
				{
					Toast toast = Toast.makeText(podcast, errorMessage, Toast.LENGTH_LONG);
					toast.show();
				}
			}
		}
	}

	/**
	 * Receives playlist manager results. LOADED and EXPANDED install the manager's playlist, with
	 * repeat off and the shuffle mode of the previous playlist, sync it with the service, refill
	 * the list and rebuild the menu. NOT_LOADED falls back to expanding, and an ERROR with status
	 * ERROR_EXPANDING hides the spinner.
	 */
	public static class PlaylistManagerReceiver extends BroadcastReceiver
	{
		final Podcast5811 podcast;

		public PlaylistManagerReceiver(Podcast5811 podcast)
		{
			this.podcast = podcast;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
			{
				// Computed before the swap, so it compares the service's playlist with the old
				// playlist; a service with no playlist also counts.
				boolean resetList = podcast.audioService != null && (podcast.audioService.getPlaylist() == null || podcast.audioService.getPlaylist().isSamePlaylist(podcast.playlist));
				RepeatMode currentRepeatMode = RepeatMode.OFF;
				// Read before the swap as well, so the shuffle mode of the previous playlist is
				// carried over.
				ShuffleMode currentShuffleMode = podcast.getShuffleMode();

				Playlist loadedPlaylist = Podcast5811_PlaylistManager.getCurrentPlaylist();
				if(loadedPlaylist != null)
				{
					podcast.playlist = loadedPlaylist;
					podcast.playlist.setRepeatMode(currentRepeatMode);
					podcast.playlist.setShuffleMode(currentShuffleMode);

					podcast.syncServicePlaylist(podcast.playlist);

			        podcast.populateList(podcast.getListView());

			        // A freshly loaded playlist is saved straight back through the manager.
			        podcast.savePlaylist();

			        if(resetList)
			        {
				        podcast.audioService.setPlaylist(podcast.playlist);
				        podcast.audioService.applyPlaylist();
			        }

			        podcast.invalidateOptionsMenu();
				}
			}
			else if("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
			{
				podcast.expandPlaylist();
			}
			else if("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
			{
				boolean resetList = podcast.audioService != null && (podcast.audioService.getPlaylist() == null || podcast.audioService.getPlaylist().isSamePlaylist(podcast.playlist));
				RepeatMode currentRepeatMode = RepeatMode.OFF;
				ShuffleMode currentShuffleMode = podcast.getShuffleMode();

				Playlist loadedPlaylist = Podcast5811_PlaylistManager.getCurrentPlaylist();
				if(loadedPlaylist != null)
				{
					podcast.playlist = loadedPlaylist;
					podcast.playlist.setRepeatMode(currentRepeatMode);
					podcast.playlist.setShuffleMode(currentShuffleMode);

					podcast.syncServicePlaylist(podcast.playlist);

	                podcast.populateList(podcast.getListView());

					if(resetList)
					{
						podcast.audioService.setPlaylist(podcast.playlist);
					    podcast.audioService.applyPlaylist();
					}

					podcast.invalidateOptionsMenu();
				}

				// The spinner is hidden even if no expanded playlist was available.
				podcast.hideRefreshProgress();
			}
			else if("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
			{
			}
			else if("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.broadcast.ERROR".equals(action))
			{
				String statusText = intent.getStringExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.STATUS");
				if(statusText != null)
				{
					// valueOf throws IllegalArgumentException for a status string that is not a
					// CacheState constant name.
					CacheState status = CacheState.valueOf(statusText);
					switch(status)
					{
						case ERROR_EXPANDING:
							podcast.hideRefreshProgress();
							break;
						default:
							break;
					}
				}
			}
		}
	}

	/**
	 * Matches the two result actions of SetRingtoneService; neither branch changes any state.
	 */
	public static class SetRingtoneReceiver extends BroadcastReceiver
	{
		final Podcast5811 podcast;

		public SetRingtoneReceiver(Podcast5811 podcast)
		{
			this.podcast = podcast;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if("com.mivorio.dev86290.app279257.SetRingtoneService.RINGTONE_SET".equals(action))
			{
			}
			else if("com.mivorio.dev86290.app279257.SetRingtoneService.ERROR".equals(action))
			{
			}
		}
	}
}
