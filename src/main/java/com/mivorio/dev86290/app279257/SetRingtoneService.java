/*
 * Copies one episode per intent on the IntentService worker thread. The extras choose the source
 * and the sound type, the audio is streamed into that type's public folder, and the copy is added
 * to the media store and set as the system default for the type. Any IOException or
 * RuntimeException from the copy through setting the default, including one from a null item,
 * yields ERROR instead of RINGTONE_SET.
 */
package com.mivorio.dev86290.app279257;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Copies an episode to the shared ringtone, notification or alarm folder, adds it to the media
 * store and makes it the default sound of that type; broadcasts RINGTONE_SET or ERROR.
 */
public class SetRingtoneService extends IntentService
{
	public SetRingtoneService()
	{
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		AudioItem item = intent.getParcelableExtra("com.mivorio.dev86290.app279257.SetRingtoneService.AUDIO_ITEM");
		String folder = intent.getStringExtra("com.mivorio.dev86290.app279257.SetRingtoneService.AUDIO_FOLDER");
		// A missing type extra falls back to TYPE_RINGTONE, and that value then picks the folder,
		// the media-store flags and the default being replaced.
		int type = intent.getIntExtra("com.mivorio.dev86290.app279257.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
		String directory = type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS
				: type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS : Environment.DIRECTORY_RINGTONES;
		Intent result;
		try
		{
			String uri = item.getUri();
			// Only the last segment of the item's URI names the copy, so "sounds/ep1.mp3" becomes
			// Ringtones/ep1.mp3, and an existing file of that name is truncated and overwritten.
			File target = new File(Environment.getExternalStoragePublicDirectory(directory), new File(uri).getName());
			target.getParentFile().mkdirs();
			// Assets are checked before local files. A non-empty folder is prefixed, so folder
			// "clips" and URI "a.mp3" open asset "clips/a.mp3", while a null or empty folder opens
			// the URI itself.
			InputStream in = item.isAsset() ? getAssets().open(folder != null && folder.length() > 0 ? folder + "/" + uri : uri)
					: item.isLocalFile() ? new FileInputStream(uri) : new URL(uri).openStream();
			OutputStream out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; )
			{
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();

			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
			Uri sound = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(target.getAbsolutePath()), values);
			RingtoneManager.setActualDefaultRingtoneUri(this, type, sound);
			result = new Intent("com.mivorio.dev86290.app279257.SetRingtoneService.RINGTONE_SET");
		}
		catch (IOException e)
		{
			result = new Intent("com.mivorio.dev86290.app279257.SetRingtoneService.ERROR");
		}
		catch (RuntimeException e)
		{
			result = new Intent("com.mivorio.dev86290.app279257.SetRingtoneService.ERROR");
		}
		result.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(result);
	}
}
