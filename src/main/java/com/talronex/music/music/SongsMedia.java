/*
 * Lists every music track in external storage through a loader, with a text filter on titles.
 * initList binds title and artist to each row, installs getNames as the filter query and starts
 * the loader. A tap plays the tracks built from the cursor at the tapped position.
 */
package com.talronex.music.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;

import com.talronex.music.R;
import com.talronex.music.adapter.MusicCursorAdapter;
import com.talronex.music.model.Track;

import java.util.ArrayList;

public class SongsMedia extends BaseMusic {
	protected static int LOADER_ID = SongsMedia.class.getSimpleName()
			.hashCode();
	/**
	 * A static field cannot be overridden, so subclasses override this method to give the
	 * inherited loader code their own id, as SearchByGenreMedia does.
	 */
	protected int getLoaderId() {
		return LOADER_ID;
	}
	@Override
	protected void initList() {
		String[] uiBindFrom = new String[] { MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST };
		int[] uiBindTo = new int[] { R.id.title, R.id.desc };
		mAdapter = new MusicCursorAdapter(getActivity(),
				uiBindFrom, uiBindTo, false, null, grid);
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
		getActivity().getLoaderManager().restartLoader(getLoaderId(), null,this);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getTracks and runPlayer receive the clicked position, so playback begins at that
				// row.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				ArrayList<Track> tracks = getTracks(position, cursor);
				runPlayer(tracks, position);
			}
		});
	}

	Cursor getNames(String partialName) {
		// Matches the title anywhere, so "love" matches "Lovely Day". It uses the same music-only
		// condition and sort as the loader, so filtered rows keep the list's rows and order. A
		// null argument is concatenated as the text "null".
		String[] selArg = { "%" + partialName + "%" };
		return getActivity().getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				null,
				MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + MediaStore.Audio.Media.TITLE + " LIKE ?", selArg,
				getSort());
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		// Only rows that the media store flags as music are listed, in the order that getSort
		// gives.
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
		return new CursorLoader(getActivity(),
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection,
				null, getSort());
	}
}
