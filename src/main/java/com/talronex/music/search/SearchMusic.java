/*
 * Lists device audio whose title contains a query, as a song-list fragment. createInstance stores
 * the query in the arguments, onCreate copies it into mQuery, and getCursorLoader builds a
 * MediaStore loader filtered on it.
 */
package com.talronex.music.search;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.talronex.music.music.SongsMedia;

public class SearchMusic extends SongsMedia {

	private String mQuery = "";

	public static SearchMusic createInstance(String query) {
		SearchMusic frag = new SearchMusic();

		Bundle args = new Bundle();
		// This key, trailing space included, must match the one read back in onCreate.
		args.putString("EXTRA_QUERY ", query);
		frag.setArguments(args);

		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments mQuery stays empty, so the pattern becomes "%%" and every title
		// matches.
		Bundle arg = getArguments();
		if (arg != null) {
			mQuery = arg.getString("EXTRA_QUERY ");
		}
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int loaderId, Bundle args) {

		Log.i("getCursorLoader", mQuery);

		String where = MediaStore.Audio.Media.TITLE + " LIKE ?";
		String[] selArg = { "%" + mQuery + "%" };
		// A null projection requests all columns, and a null sort order leaves row order to the
		// provider.
		return new CursorLoader(getActivity(),
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, where,
				selArg, null);
	}
}
