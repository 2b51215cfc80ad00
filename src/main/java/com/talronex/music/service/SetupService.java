package com.talronex.music.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.IBinder;
import android.provider.MediaStore.Audio.Genres;
import android.text.TextUtils;
import android.util.Log;

import com.talronex.music.app.MyApp;

import java.util.HashMap;

/**
 * The genre scan: reads every genre of the media store with its members into the app's genre map
 * (track id -> genre name), then tells the pages with BROADCAST_MAIN (EXTRA_ACTION done or abort).
 */
public class SetupService extends Service {

	public static final String BROADCAST_MAIN = "com.talronex.music.service.BROADCAST_MAIN";
	public static final String ACTION_SCAN_DONE = "com.talronex.music.service.ACTION_SCAN_DONE";
	public static final String ACTION_SCAN_ABORT = "com.talronex.music.service.ACTION_SCAN_ABORT";

	private static volatile boolean sRunningGenre;

	/**
	 * True from the start of a scan until its map is stored (or the scan failed).
	 */
	public static boolean isRunningGenre() {
		return sRunningGenre;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// One scan at a time; a start while one runs is answered by that scan's broadcast.
		if (!sRunningGenre) {
			sRunningGenre = true;
			new GenreTask().execute();
		}
		return START_NOT_STICKY;
	}

	private class GenreTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				MyApp.getInstance().setGenreMap(readGenres());
				return true;
			} catch (Exception e) {
				Log.e("SetupService", "genre scan failed", e);
				return false;
			} finally {
				sRunningGenre = false;
			}
		}

		@Override
		protected void onPostExecute(Boolean done) {
			sendBroadcast(new Intent(BROADCAST_MAIN).putExtra("EXTRA_ACTION",
					done ? ACTION_SCAN_DONE : ACTION_SCAN_ABORT));
			stopSelf();
		}
	}

	private HashMap<String, String> readGenres() {
		HashMap<String, String> map = new HashMap<String, String>();
		ContentResolver cr = getContentResolver();
		Cursor genres = cr.query(Genres.EXTERNAL_CONTENT_URI,
				new String[] { Genres._ID, Genres.NAME }, null, null, null);
		try {
			while (genres.moveToNext()) {
				String name = genres.getString(1);
				// a genre without a name gives no tag
				if (TextUtils.isEmpty(name)) {
					continue;
				}
				Cursor members = cr.query(
						Genres.Members.getContentUri("external", genres.getLong(0)),
						new String[] { Genres.Members.AUDIO_ID }, null, null, null);
				try {
					while (members.moveToNext()) {
						map.put(members.getString(0), name);
					}
				} finally {
					members.close();
				}
			}
		} finally {
			genres.close();
		}
		return map;
	}
}
