/*
 * Grid of albums. The external audio table is collapsed to one row per album with a GROUP BY
 * placed inside the selection, and each row is bound to the album and artist columns. onCreateView
 * picks one of five grid layouts from MySettings.layoutMusic and always calls initList directly,
 * without BaseMusic's progress-bar wait. initList creates the adapter with no cursor, sets up text
 * filtering and restarts the loader, and onLoadFinished hands the result to the adapter. Tapping
 * an album opens the MEDIA_ALBUM page with its id, name and artist.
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
import com.talronex.music.adapter.MusicAlbumCursorAdapter;
import com.talronex.music.app.MySettings;
import com.talronex.music.model.Constant;
import com.talronex.music.model.Track;

public class MusicAlbum extends BaseMusic {

	protected static int LOADER_ID = "MusicAlbum".hashCode();
	protected MusicAlbumCursorAdapter mAdapter;

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// The cursor goes to the adapter only if initList has already created one. swapCursor does
		// not close the cursor it replaces.
		if (mAdapter != null && cursor != null) {
			mAdapter.swapCursor(cursor);
			Log.i("onLoadFinished",""+cursor.getCount());
		}
	}
 
	@Override
	public void filter(String text) {
		if (mAdapter != null) {   
			Log.i("filter",""+text);
			mAdapter.getFilter().filter(text);
		}
	}

	/**
	 * Text filter for albums. It uses the same parenthesis trick as the loader, so matching rows
	 * are still grouped one per album, here ordered by artist descending. For example, "best"
	 * becomes the pattern "%best%".
	 */
	Cursor getNames(String partialName) { 
		String[] selArg = new String[] { "%" + partialName + "%" };
		String select = android.provider.MediaStore.Audio.Media.ALBUM
				+ " LIKE ? ) GROUP BY (album";
		String sort=MediaStore.Audio.Media.ARTIST+ " DESC";
		return getActivity().getContentResolver()
				.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, select,
						selArg, sort);
	}
	
	@Override
	protected void initList() { 
		
		String[] uiBindFrom = { 
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ARTIST};
		int[] uiBindTo = {R.id.title,R.id.desc};
		// Starts with no cursor. Rows appear only when onLoadFinished swaps in the loader's
		// result.
		mAdapter = new MusicAlbumCursorAdapter(getActivity(),
				R.layout.row_music_album, null, uiBindFrom, uiBindTo,grid);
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
		// restartLoader discards any earlier load under this id and queries again, so each call to
		// initList gets fresh data.
		getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter item is its cursor moved to the tapped row, so the columns can be
				// read directly.
				Cursor cursor=(Cursor) parent.getItemAtPosition(position);
				String id_album=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				String album=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				String artist=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				Track track=new Track();
				track.setAlbumId(id_album);
				track.setAlbumName(album);
				track.setArtistName(artist);
				startPage(Constant.Pages.MEDIA_ALBUM, track);
			}
		});

	}

	@Override
	protected Loader<Cursor> getCursorLoader(int loaderId, Bundle args) {

		// the closing parenthesis lets the selection carry a GROUP BY clause
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0) GROUP BY (album";

		return new CursorLoader(getActivity(),
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection,
				null, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 
		int layout = R.layout.fragment_grid_1;
		mLayoutPosition=MySettings.layoutMusic;
		
		// Positions 0 to 4 choose fragment_grid_1 to fragment_grid_5. Any other value keeps
		// fragment_grid_1.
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
		
		View rootView = inflater.inflate(layout, container, false);
		grid = (AbsListView) rootView.findViewById(R.id.grid); 
		// Builds the list right away, unlike BaseMusic.onCreateView, so no progress bar is shown
		// here.
		initList();
		
		return rootView;
	}  

}
