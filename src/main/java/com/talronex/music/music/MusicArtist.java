/*
 * Shows one grid cell per artist from the device's external audio store, loaded through a loader
 * and narrowed by a text filter. onCreateView picks the grid layout from the saved setting, finds
 * the grid and then calls initList. initList binds the adapter, installs the filter query and
 * starts the loader, whose cursor reaches the adapter in onLoadFinished. Both the loader and the
 * filter group rows by artist name. Tapping a cell opens the artist page with that artist's id and
 * name.
 */
package com.talronex.music.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;

import com.talronex.music.R;
import com.talronex.music.adapter.MusicArtistCursorAdapter;
import com.talronex.music.app.MySettings;
import com.talronex.music.model.Constant;
import com.talronex.music.model.Track;

public class MusicArtist extends BaseMusic {
	/**
	 * Derived from the class's simple name, so the value is the same on every run; a subclass that
	 * declares no field of its own, such as SearchByMuscArtist, shares this id.
	 */
	protected static int LOADER_ID = MusicArtist.class.getSimpleName().hashCode();
	protected MusicArtistCursorAdapter mAdapter;

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
		// A null cursor, or an adapter that initList has not yet made, leaves the list as it is.
		if (mAdapter != null && cursor != null) {
			mAdapter.swapCursor(cursor);
			Log.i("onLoadFinished", "" + cursor.getCount());
		}
	}

	@Override
	public void filter(String query) {
		if (mAdapter != null) {
			Log.i("filter", "" + query);
			mAdapter.getFilter().filter(query);
		}
	}

	/**
	 * Runs when the adapter filters, through the provider set in initList. The % on both sides
	 * lets the typed text appear anywhere in the artist name. Unlike the loader, this query has no
	 * music-only condition.
	 */
	Cursor getNames(String partialName) {
		String[] selArg = { "%" + partialName + "%" };
		// The closing brace ends the provider's WHERE clause so a GROUP BY can be appended
		return getActivity().getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				null,
				MediaStore.Audio.Media.ARTIST
						+ " LIKE ? ) GROUP BY ("
						+ MediaStore.Audio.Media.ARTIST,
				selArg, null);
	}

	@Override
	protected void initList() {
		String[] uiBindFrom = new String[] { MediaStore.Audio.Media.ARTIST };
		int[] uiBindTo = new int[] { R.id.title };

		mAdapter = new MusicArtistCursorAdapter(
				getActivity(),
				R.layout.row_music_artist,
				null,
				uiBindFrom,
				uiBindTo,
				grid);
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
		// Prepare the loader.
		getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter returns its cursor moved to the tapped row, so the two reads below
				// take that row's artist id and name; the Track carries only these two fields to
				// the artist page.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				String ids = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
				String name = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				Track track = new Track();
				track.setArtistId(ids);
				track.setArtistName(name);
				startPage(Constant.Pages.MEDIA_ARTIST, track);
			}
		});
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		// This uses the same closing-brace trick as getNames and yields (is_music != 0) GROUP BY
		// (artist), which gives one row per artist name; no sort order is passed.
		String selection = MediaStore.Audio.Media.IS_MUSIC
				+ " != 0) GROUP BY ("
				+ MediaStore.Audio.Media.ARTIST;
		return new CursorLoader(getActivity(),
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection,
				null,
				null
				);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int layout = R.layout.fragment_grid_3;

		// Setting values 0 to 4 pick fragment_grid_1 to fragment_grid_5 in that order; any other
		// value keeps fragment_grid_3.
		mLayoutPosition = MySettings.layoutMusic;
		switch (mLayoutPosition) {
		case 0:
			layout = R.layout.fragment_grid_1;
			break;
		case 1:

			layout = R.layout.fragment_grid_2;
			break;
		case 2:

			layout = R.layout.fragment_grid_3;
			break;
		case 3:

			layout = R.layout.fragment_grid_4;
			break;
		case 4:

			layout = R.layout.fragment_grid_5;
			break;
		default:

			break;
		}
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(layout, container, false);
		// grid must be set before initList, which builds the adapter with it and attaches the
		// listeners to it.
		grid = (AbsListView) rootView.findViewById(R.id.grid);
		initList();
		return rootView;
	}
}
