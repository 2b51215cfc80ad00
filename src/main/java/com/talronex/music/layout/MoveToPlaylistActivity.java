/*
 * Adds a track, passed as EXTRA_TRACK, to a playlist picked from the saved playlists. A
 * CursorLoader with id 12345 fills the list. A row tap calls MySql.addToPlaylist on a worker
 * thread, then posts back through handler to show a toast on success and close. The new-playlist
 * icon opens MakePlaylistActivity; the returned name is created off the UI thread, and then the
 * loader is restarted to list it.
 */
package com.talronex.music.layout;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.talronex.music.R;
import com.talronex.music.app.MyTheme;
import com.talronex.music.db.MyProvider;
import com.talronex.music.db.MySql;
import com.talronex.music.model.Track;

public class MoveToPlaylistActivity extends Activity implements
		LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

	/**
	 * Bound to the main thread because the activity is constructed there; worker threads use it to
	 * reach the UI.
	 */
	private Handler handler = new Handler();
	private ImageView mNew;
	private Track track;
	private LinearLayout mPrompt;
	private String mMediaType;
	private ListView list;
	protected static final int REQUEST_CREATE_PLAYLIST = 3340;
	protected CustomCursorAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// A missing track closes the screen at once, before any layout is set.
		track = getIntent().getParcelableExtra("EXTRA_TRACK");
		if (track == null) {
			finish();
			return;
		}
		mMediaType = track.getType();

		setContentView(R.layout.activity_move_to_playlist);

		list = (ListView) findViewById(R.id.grid);
		mPrompt = (LinearLayout) findViewById(R.id.promptSec);

		Button cancelButton = (Button) findViewById(R.id.cancel);
		// Both buttons share onClick, which tells them apart by view id.
		Button okButton = (Button) findViewById(R.id.ok);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		mPrompt.setBackgroundColor(MyTheme.currentColor);
		mNew = (ImageView) findViewById(R.id.newButton);
		mNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newPlaylist = new Intent();
				newPlaylist.setClass(MoveToPlaylistActivity.this,
						MakePlaylistActivity.class);
				startActivityForResult(newPlaylist, REQUEST_CREATE_PLAYLIST);
			}
		});

		initList();
	}

	private void initList() {

		String[] uiBindFrom = { "playlist_name" };
		int[] uiBindTo = { R.id.title };

		// The null cursor is replaced when the loader delivers the playlists.
		adapter = new CustomCursorAdapter(this,
				R.layout.row_add_to_playlist, null, uiBindFrom, uiBindTo, 0);

		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				if (cursor != null) {
					// playlist_name is read from the cursor positioned at the tapped row.
					String playlistName = cursor.getString(cursor
							.getColumnIndex("playlist_name"));
					addToPlaylist(playlistName);
				}
			}
		});
		// Id 12345 must match the restartLoader call in onActivityResult.
		getLoaderManager().initLoader(12345, null, this);
	}

	private void addToPlaylist(final String playlistName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread; the flag is final so the posted Runnable can read it.
				final boolean added = MySql.addToPlaylist(
						getApplicationContext(), track, playlistName);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (added) {
							Toast.makeText(
									MoveToPlaylistActivity.this,
									track.getName()
											+ " "
											+ getResources().getString(
													R.string.added_in_playlist),
									Toast.LENGTH_SHORT).show();
						}
						// No result code is set, so the caller receives the default
						// RESULT_CANCELED whether or not the add succeeded.
						finish();
					}
				});
			}
		}).start();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri uri = MyProvider.PLAYLIST_URI;
		// No projection, filter or sort order is given to the playlist query.
		return new CursorLoader(this, uri, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Skips a null cursor so the list keeps its current rows.
		if (adapter != null && cursor != null) {
			adapter.swapCursor(cursor);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (adapter != null) {
			// Clears the adapter's cursor when the loader's data becomes unavailable.
			adapter.swapCursor(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed name from MakePlaylistActivity triggers creation; a cancelled dialog
		// does nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CREATE_PLAYLIST) {
				final String name = data
						.getStringExtra("EXTRA_ALBUM_TITLE");
				final Context activity = this;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Creating the playlist touches the database, so it runs on a new thread.
						final boolean result = MySql.createPlaylist(
								getApplicationContext(), name);
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (result) {
									// On success the list query runs again and shows the new
									// playlist; otherwise a long toast reports the failure.
									getLoaderManager().restartLoader(12345,
											null,
											MoveToPlaylistActivity.this);
								} else {
									Toast.makeText(activity,
											R.string.playlist_created_fail,
											Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				}).start();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// The ok button adds the track with an empty playlist name.
			addToPlaylist("");
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}

	protected class CustomCursorAdapter extends SimpleCursorAdapter {

		public CustomCursorAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
			LayoutInflater.from(context).inflate(layout, null);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			super.bindView(view, context, cursor);

			TextView title = (TextView) view.findViewById(R.id.title);
			// Colors every bound row title with the current theme color.
			title.setTextColor(MyTheme.currentColor);

		}
	}

}
