/*
 * Shows the rows of the provider's bookmark table as a filterable list, limited to one source
 * group picked by an integer passed at creation. createInstance stores that integer in the
 * arguments and onCreate copies it into mType. onCreateView inflates the layout, then initList
 * builds the adapter, wires the text filter to getNames and restarts the loader. getCursorLoader
 * builds the loader's query and onLoadFinished swaps the resulting cursor into the adapter.
 * Tapping a row builds a Track from the row's id, name and type columns and opens the matching
 * page through startPage.
 */
package com.talronex.music.bookmarks;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;

import com.talronex.music.R;
import com.talronex.music.adapter.BookmarksCursorAdapter;
import com.talronex.music.base.DBFragment;
import com.talronex.music.db.MyProvider;
import com.talronex.music.model.Constant;
import com.talronex.music.model.Track;

public class Bookmarks extends DBFragment {
	/**
	 * Derived from a fixed string, so each new view restarts the same slot of this fragment's own
	 * loader manager instead of adding a new one.
	 */
	protected static int LOADER_ID = "Bookmarks".hashCode();
	/**
	 * Source group from the arguments: 0 selects the four SC page types, 1 the three JAM types, 2
	 * the three MEDIA types and 3 every bookmark row; it stays 0 when no arguments were set.
	 */
	private int mType;
	/**
	 * Created in initList, so it is null until the view exists; onLoadFinished and filter do
	 * nothing before then.
	 */
	private BookmarksCursorAdapter mAdapter;

	/**
	 * fragment create instance
	 * */
	public static Bookmarks createInstance(int type) {
		Bookmarks frag = new Bookmarks();
		Bundle b = new Bundle();

		// The key must match the one onCreate reads back.
		b.putInt("EXTRA_INDEX", type);
		frag.setArguments(b);
		return frag;
	}

	/**
	 * Called when the fragment is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			mType = b.getInt("EXTRA_INDEX");
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// A null cursor is ignored, so the adapter keeps showing whatever cursor it already had.
		if (mAdapter != null && cursor != null) {
			mAdapter.swapCursor(cursor);
			Log.i("onLoadFinished", cursor.getCount() + "");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_list, container,
				false);
		// grid must be assigned before initList, which sets the adapter and listeners on it.
		grid = (AbsListView) rootView.findViewById(R.id.grid);

		initList();
		return rootView;
	}

	@Override
	public void filter(String s) {
		if (mAdapter != null) {
			Log.i("filter", s + "");
			// The adapter's filter calls the FilterQueryProvider set in initList, which queries
			// through getNames.
			mAdapter.getFilter().filter(s);
		}
	}

	/**
	 * Uses the same type groups as getCursorLoader but adds a leading name LIKE test with the text
	 * wrapped in % wildcards, so any name containing it matches. For example, type 1 with "rock"
	 * gives the args {"%rock%", JAM_ALBUM, JAM_ARTIST, JAM_GENRE}, one per placeholder. It queries
	 * the resolver directly and passes no sort order.
	 */
	Cursor getNames(String partialName) {
		// The default holds three type placeholders, which fit cases 1 and 2; case 0 replaces it
		// with four and case 3 with the name test alone.
		String sqlSelection = "name LIKE ? AND (type = ? OR type = ? OR type = ?)";
		String[] args = null;

		switch (mType) {
		case 0:
			sqlSelection = "name LIKE ? AND (type = ? OR type = ? OR type = ? OR type = ?)";

			args = new String[] { "%" + partialName + "%",
					Constant.Pages.SC_GENRE.name(),
					Constant.Pages.SC_ARTIST.name(),
					Constant.Pages.SC_GROUP.name(),
					Constant.Pages.SC_USER.name() };

			break;

		case 1:
			args = new String[] { "%" + partialName + "%",
					Constant.Pages.JAM_ALBUM.name(),
					Constant.Pages.JAM_ARTIST.name(),
					Constant.Pages.JAM_GENRE.name() };

			break;

		case 2:
			args = new String[] { "%" + partialName + "%",
					Constant.Pages.MEDIA_ALBUM.name(),
					Constant.Pages.MEDIA_ARTIST.name(),
					Constant.Pages.MEDIA_GENRE.name() };

			break;

		case 3:
			sqlSelection = "name LIKE ?";

			args = new String[] { "%" + partialName + "%" };

			break;
		}

		return getActivity().getContentResolver().query(MyProvider.BOOKMARK_URI, null,
				sqlSelection, args, null);
	}

	/**
	 * init list with filter
	 * */
	protected void initList() {
		String[] uiBindFrom = { "name" };
		int[] uiBindTo = { R.id.title };

		// Starts with no cursor; rows appear once the loader's cursor reaches onLoadFinished.
		mAdapter = new BookmarksCursorAdapter(getActivity(),
				R.layout.row_bookmarks, null, uiBindFrom, uiBindTo);
		mAdapter.setFilterQueryProvider(new FilterQueryProvider() {

			@Override
			public Cursor runQuery(CharSequence constraint) {
				String partialItemName = null;

				if (constraint != null) {
					partialItemName = constraint.toString();
				}

				return getNames(partialItemName);
			}
		});

		grid.setAdapter(mAdapter);
		grid.setTextFilterEnabled(true);

		// restartLoader rather than initLoader, so each new view reloads with this fragment's
		// current type instead of reusing an earlier loader's result. The fragment's own loader
		// manager keeps lists of other types on the same screen apart.
		getLoaderManager().restartLoader(LOADER_ID, null, this);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int position, long id) {
				// The item at a position is the adapter's cursor moved to that row, so the columns
				// are read straight from it.
				Cursor cursor = (Cursor) listView.getItemAtPosition(position);
				String ids = cursor.getString(cursor.getColumnIndex("id")) + "";
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String type = cursor.getString(cursor.getColumnIndex("type"));

				// Rows with an empty type, or with a type not listed below, do nothing when
				// tapped.
				if (!TextUtils.isEmpty(type)) {

					// Each branch copies the row's id and name into a new Track. The artist, user
					// and SC group branches also copy them into the artist or album fields, as do
					// the MEDIA album branch and both JAM artist and album branches.
					if (Constant.Pages.MEDIA_ARTIST.name().equals(type)) {
						Track track = new Track();
						track.setArtistId(ids);
						track.setId(ids);
						track.setArtistName(name);
						track.setName(name);

						startPage(Constant.Pages.MEDIA_ARTIST, track);
					} else if (Constant.Pages.MEDIA_ALBUM.name().equals(type)) {
						Track track = new Track();
						track.setAlbumId(ids);
						track.setId(ids);
						track.setAlbumName(name);
						track.setName(name);

						startPage(Constant.Pages.MEDIA_ALBUM, track);
					} else if (Constant.Pages.MEDIA_GENRE.name().equals(type)) {
						Track track = new Track();
						track.setId(ids);
						track.setName(name);

						startPage(Constant.Pages.MEDIA_GENRE, track);
					} else if (Constant.Pages.SC_ARTIST.name().equals(type)) {
						Track track = new Track();
						track.setId(ids);
						track.setName(name);
						track.setArtistId(ids);
						track.setArtistName(name);

						startPage(Constant.Pages.SC_ARTIST, track);
					} else if (Constant.Pages.SC_USER.name().equals(type)) {
						Track track = new Track();
						track.setId(ids);
						track.setName(name);
						track.setArtistId(ids);
						track.setArtistName(name);

						startPage(Constant.Pages.SC_USER, track);
					} else if (Constant.Pages.SC_GROUP.name().equals(type)) {
						Track track = new Track();
						track.setId(ids);
						track.setName(name);
						track.setAlbumId(ids);
						track.setAlbumName(name);

						startPage(Constant.Pages.SC_GROUP, track);
					} else if (Constant.Pages.SC_GENRE.name().equals(type)) {
						Track track = new Track();
						// The genre branches use the name as both id and genre, so the row's id
						// column is not used for them.
						track.setId(name);
						track.setName(name);
						track.setGenre(name);

						startPage(Constant.Pages.SC_GENRE, track);
					} else if (Constant.Pages.JAM_GENRE.name().equals(type)) {
						Track track = new Track();
						track.setId(name);
						track.setName(name);
						track.setGenre(name);

						startPage(Constant.Pages.JAM_GENRE, track);
					} else if (Constant.Pages.JAM_ARTIST.name().equals(type)) {
						Track track = new Track();
						track.setId(ids);
						track.setName(name);
						track.setArtistId(ids);
						track.setArtistName(name);

						startPage(Constant.Pages.JAM_ARTIST, track);
					} else if (Constant.Pages.JAM_ALBUM.name().equals(type)) {
						Track track = new Track();
						track.setId(ids);
						track.setName(name);
						track.setAlbumId(ids);
						track.setAlbumName(name);

						startPage(Constant.Pages.JAM_ALBUM, track);
					}

				}
			}
		});
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		// Same grouping as getNames but without the name test. Case 3 clears both the selection
		// and its args so that every bookmark row loads, and all results are sorted by name.
		String sqlSelection = "type = ? OR type = ? OR type = ?";
		String[] selectionArgs = null;

		switch (mType) {
		case 0:
			sqlSelection = "type = ? OR type = ? OR type = ? OR type = ?";

			selectionArgs = new String[] { Constant.Pages.SC_GENRE.name(),
					Constant.Pages.SC_ARTIST.name(),
					Constant.Pages.SC_GROUP.name(),
					Constant.Pages.SC_USER.name() };

			break;

		case 1:
			selectionArgs = new String[] { Constant.Pages.JAM_ALBUM.name(),
					Constant.Pages.JAM_ARTIST.name(),
					Constant.Pages.JAM_GENRE.name() };

			break;

		case 2:

			selectionArgs = new String[] { Constant.Pages.MEDIA_ALBUM.name(),
					Constant.Pages.MEDIA_ARTIST.name(),
					Constant.Pages.MEDIA_GENRE.name() };

			break;

		case 3:
			sqlSelection = null;
			selectionArgs = null;

			break;
		}

		return new CursorLoader(getActivity(), MyProvider.BOOKMARK_URI, null, sqlSelection,
				selectionArgs, "name");
	}
}
