/*
 * Shows the album grid narrowed to a search query passed in through createInstance. When a load
 * finishes, the cursor is swapped in and the adapter's filter runs with the query. An empty or
 * missing result shows a toast instead.
 */
package com.talronex.music.music;

import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.talronex.music.R;

public class SearchByMuscAlbum extends MusicAlbum {


	protected String mQuery;

	public static SearchByMuscAlbum createInstance(String query) {
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_QUERY ", query);
		SearchByMuscAlbum fragment = new SearchByMuscAlbum();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the arguments set by createInstance, read with the same key, trailing space
		// included.
		mQuery = getArguments().getString("EXTRA_QUERY ");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
		if (mAdapter != null && cursor != null) {
			mAdapter.swapCursor(cursor);
			Log.i("onLoadFinished", "" + cursor.getCount());
			if (cursor.getCount() == 0) {
				Toast.makeText(getActivity(), R.string.nothing_found,
						Toast.LENGTH_SHORT).show();
			} else {
				mAdapter.getFilter().filter(mQuery);
			}
		} else {
			Toast.makeText(getActivity(), R.string.nothing_found,
					Toast.LENGTH_SHORT).show();
		}
	}
}
