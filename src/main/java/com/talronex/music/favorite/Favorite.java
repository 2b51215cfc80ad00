/*
 * Shows one favourites playlist's rows in their saved position order, taking the playlist name
 * from the arguments that newInstance sets. onCreate reads that name before onCreateView builds
 * the list. The cursor loader and the text filter both query by the name. A tap builds a Track for
 * every row of the cursor and hands the list to runPlayer. Each row's menu button carries its own
 * Track as a tag, and the click listener picks a menu activity from that Track's type.
 */
package com.talronex.music.favorite;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;

import com.talronex.music.R;
import com.talronex.music.app.MyTheme;
import com.talronex.music.base.DBFragment;
import com.talronex.music.db.MyProvider;
import com.talronex.music.model.MediaType;
import com.talronex.music.model.Track;
import com.talronex.music.submenu.MenuMusicActivity;
import com.talronex.music.submenu.MenuMusicJamActivity;
import com.talronex.music.submenu.MenuMusicSCActivity;

import java.util.ArrayList;

/**
 * The tracks of one playlist of favourites, in their saved order; a tap plays the playlist from
 * that track, a row's menu button opens the track's menu as a favourite.
 */
public class Favorite extends DBFragment {
	/**
	 * The id is the hash of a fixed string, so every Favorite instance shares one loader id; this
	 * is why initList restarts the loader rather than reusing it.
	 */
	protected static int LOADER_ID = "Favorite".hashCode();
	private static final String WHERE = "playlist_name = ?";
	private String mPlaylistName;

	public static Favorite newInstance(String playlistName) {
		Favorite frag = new Favorite();
		Bundle b = new Bundle();
		b.putString("EXTRA_PLAYLIST", playlistName);
		frag.setArguments(b);
		return frag;
	}

	public String getPlaylistName() {
		return mPlaylistName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before onCreateView, because the loader query and the filter query both
		// read mPlaylistName.
		mPlaylistName = getArguments().getString("EXTRA_PLAYLIST");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
		grid = (AbsListView) rootView.findViewById(R.id.grid);
		initList();
		return rootView;
	}

	private void initList() {
		String[] from = { "track_name", "artist_name" };
		int[] to = { R.id.title, R.id.desc };
		mAdapter = new FavoriteAdapter(getActivity(), R.layout.row_favorite, from, to);
		mAdapter.setFilterQueryProvider(new FilterQueryProvider() {
			@Override
			public Cursor runQuery(CharSequence constraint) {
				// The constraint is wrapped in % for a substring match within the same playlist
				// and order; the constraint "rain" becomes "%rain%", which matches a track named
				// "in the rain".
				return getActivity().getContentResolver().query(MyProvider.FAVORITE_URI, null,
						WHERE + " AND track_name LIKE ?",
						new String[] { mPlaylistName, "%" + constraint + "%" }, "position ASC");
			}
		});
		grid.setAdapter(mAdapter);
		// With initLoader, a loader already held under the shared id would be reused with the
		// previous playlist's query; restartLoader makes it query with this fragment's name.
		getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				ArrayList<Track> tracks = new ArrayList<Track>();
				// This walks the whole cursor from row 0 until moveToPosition fails past the last
				// row, so the player gets the full playlist; tapping the third of five rows queues
				// all five and starts at index 2.
				for (int i = 0; cursor.moveToPosition(i); i++) {
					tracks.add(getTrack(cursor));
				}
				runPlayer(tracks, position);
			}
		});
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(), MyProvider.FAVORITE_URI, null, WHERE,
				new String[] { mPlaylistName }, "position ASC");
	}

	/** The Track of the cursor's current favourite row, its type kept. */
	static Track getTrack(Cursor c) {
		// Values are read by column name from the cursor's current row only, so the caller must
		// position the cursor first.
		Track track = new Track();
		track.setId(c.getString(c.getColumnIndex("track_id")));
		track.setType(c.getString(c.getColumnIndex("type")));
		track.setName(c.getString(c.getColumnIndex("track_name")));
		track.setDuration(c.getString(c.getColumnIndex("track_duration")));
		track.setStreamUrl(c.getString(c.getColumnIndex("stream")));
		track.setGenre(c.getString(c.getColumnIndex("genre")));
		track.setLink(c.getString(c.getColumnIndex("link")));
		track.setAlbumId(c.getString(c.getColumnIndex("album_id")));
		track.setAlbumName(c.getString(c.getColumnIndex("album_name")));
		track.setArtworkUrl(c.getString(c.getColumnIndex("artwork")));
		track.setArtistId(c.getString(c.getColumnIndex("artist_id")));
		track.setArtistName(c.getString(c.getColumnIndex("artist_name")));
		return track;
	}

	private class FavoriteAdapter extends SimpleCursorAdapter {

		FavoriteAdapter(Context context, int layout, String[] from, int[] to) {
			// The adapter starts with no cursor, so it shows no rows until a cursor is swapped in;
			// flags 0 turn off the adapter's own requery and content observer.
			super(context, layout, null, from, to, 0);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			super.bindView(view, context, cursor);
			ImageButton menu = (ImageButton) view.findViewById(R.id.menuButton);
			menu.setImageResource(MyTheme.menu);
			// The tag is replaced on every bind, so a recycled row's button always carries the
			// Track of the row it now shows.
			menu.setTag(getTrack(cursor));
			menu.setOnClickListener(mOnMenuClick);
		}
	}

	private final View.OnClickListener mOnMenuClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Track track = (Track) v.getTag();
			Intent intent;
			// A local MEDIA track passes only its id; any other type, null included, passes the
			// whole Track, and every type except JAMENDO opens the SoundCloud menu.
			if (MediaType.MEDIA.name().equals(track.getType())) {
				intent = new Intent(getActivity(), MenuMusicActivity.class).putExtra("EXTRA_TRACK", track.getId());
			} else {
				Class<?> menu = MediaType.JAMENDO.name().equals(track.getType())
						? MenuMusicJamActivity.class : MenuMusicSCActivity.class;
				intent = new Intent(getActivity(), menu).putExtra("EXTRA_TRACK_PARCELABLE", track);
			}
			// Every branch marks the menu as opened for a favourite.
			startActivity(intent.putExtra("EXTRA_IS_FAVORITE", true));
		}
	};
}
