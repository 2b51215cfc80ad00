/*
 * Abstract base for the music list fragments. It keeps a broadcast receiver registered from
 * onCreate to onDestroy. When its view is created it either shows a progress bar, if the genre
 * setup service is running and no genre map exists yet, or builds the list at once through the
 * subclass's initList. A scan-done or scan-abort message later hides the bar and calls initList.
 * getSort turns the shared sort position from MainMusic into a MediaStore ORDER BY clause, and
 * getTracks turns a media cursor into Track objects.
 */
package com.talronex.music.music;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import com.talronex.music.R;
import com.talronex.music.app.MyApp;
import com.talronex.music.base.DBFragment;
import com.talronex.music.model.MediaType;
import com.talronex.music.model.Track;
import com.talronex.music.service.SetupService;

import java.util.ArrayList;

public abstract  class BaseMusic extends DBFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Assigned only in onCreateView, so it stays null for any broadcast that arrives between
	 * registration in onCreate and view creation.
	 */
	private ProgressBar mProgressBar;

	private IntentFilter mBroadcastFilterUpdate = new IntentFilter(
			"com.talronex.music.service.BROADCAST_MAIN");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registration here and unregistration in onDestroy must stay paired, because Android
		// throws IllegalArgumentException when a receiver that was never registered is
		// unregistered.
		getActivity().registerReceiver(mOnResponceRequestUpdate, mBroadcastFilterUpdate);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mOnResponceRequestUpdate);
		super.onDestroy();
	}

	// get updates from services
	private BroadcastReceiver mOnResponceRequestUpdate = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter matches a single broadcast action. The kind of event travels in the
			// EXTRA_ACTION extra, and only the scan-done and scan-abort values are handled.
			String action = intent.getStringExtra("EXTRA_ACTION");
			if ("com.talronex.music.service.ACTION_SCAN_DONE".equals(action)
					|| "com.talronex.music.service.ACTION_SCAN_ABORT".equals(action)) {
				// A non-null bar means onCreateView has run and the grid exists, which initList
				// needs before it can attach an adapter.
				if(mProgressBar!=null){
					mProgressBar.setVisibility(View.GONE);
					initList();
				}
			}
		}

	};

	/**
	 * Maps MainMusic.mSortPosition to an ORDER BY clause. Each even/odd pair covers one column in
	 * both directions, and the direction order differs per column. For example, position 2 gives
	 * DATE_ADDED + " DESC", so the newest songs come first.
	 */
	protected String getSort() {
		String _sort = null;
		switch (MainMusic.mSortPosition) {
		case 0:
			_sort = MediaStore.Audio.Media.TITLE + " ASC";
			break;
		case 1:
			_sort = MediaStore.Audio.Media.TITLE + " DESC";
			break;
		case 2:
			_sort = MediaStore.Audio.Media.DATE_ADDED + " DESC";
			break;
		case 3:
			_sort = MediaStore.Audio.Media.DATE_ADDED + " ASC";
			break;
		case 4:
			_sort = MediaStore.Audio.Media.DURATION + " ASC";
			break;
		case 5:
			_sort = MediaStore.Audio.Media.DURATION + " DESC";
			break;
		case 6:
			_sort = MediaStore.Audio.Media.YEAR + " DESC";
			break;
		case 7:
			_sort = MediaStore.Audio.Media.YEAR + " ASC";
			break;
		case 8:
			_sort = MediaStore.Audio.Media.SIZE + " ASC";
			break;
		case 9:
			_sort = MediaStore.Audio.Media.SIZE + " DESC";
			break;

		default:
			break;
		}
		Log.i("|||", _sort);
		return _sort;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int layout = R.layout.fragment_list_music;
		View rootView = inflater.inflate(layout, container, false);
		grid = (AbsListView) rootView.findViewById(R.id.grid);
 
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		// The list is built later, from the broadcast receiver, once the scan reports done or
		// aborted.
		if (MyApp.mGenreMap == null && SetupService.isRunningGenre()) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			initList();
		}
  
		return rootView;
	}

	protected abstract void initList();

	/**
	 * Reads every row from the first one onward and maps the MediaStore columns onto a new Track.
	 * An empty cursor yields an empty list. Column indexes are looked up again for each row.
	 */
	protected ArrayList<Track> getTracks(int currentPositionArg, Cursor cursor) {
		Track track;
		ArrayList<Track> list = new ArrayList<Track>();
		String trackName;
		String trackPath;
		String trackId;
		String album;
		String albumId;
		String artistName;
		String artistId;
		int duration;
		// moveToFirst rewinds the cursor whatever its current position is, and it returns false
		// when there are no rows, so the loop body never runs on an empty result.
		if (cursor.moveToFirst()) {
			do {
				track = new Track();
				trackName = cursor.getString(cursor
						.getColumnIndex(Audio.Media.TITLE));
				trackPath = cursor.getString(cursor
						.getColumnIndex(Audio.Media.DATA));
				trackId = cursor.getString(cursor.getColumnIndex(Audio.Media._ID));
				album = cursor.getString(cursor
						.getColumnIndex(Audio.Media.ALBUM));
				albumId = cursor.getString(cursor
						.getColumnIndex(Audio.Media.ALBUM_ID));
				artistName = cursor.getString(cursor
						.getColumnIndex(Audio.Media.ARTIST));
				artistId = cursor.getString(cursor
						.getColumnIndex(Audio.Media.ARTIST_ID));

				// MediaStore stores the duration in milliseconds. Integer division truncates it to
				// whole seconds, so 215999 becomes 215.
				duration = cursor.getInt(cursor
						.getColumnIndex(Audio.Media.DURATION)) / 1000;

				track.setId(trackId);
				track.setName(trackName);
				track.setArtistId(artistId);
				track.setArtistName(artistName);
				track.setAlbumName(album);
				track.setAlbumId(albumId);
				track.setStreamUrl(trackPath);
				track.setDuration(String.valueOf(duration));
				track.setType(MediaType.MEDIA.name());
				list.add(track);
			} while (cursor.moveToNext());
		}
		return list;
	}

}
