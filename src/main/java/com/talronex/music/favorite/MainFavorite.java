/*
 * Turns MainBase into the favourites page: it hides the sort spinner, shows the drag button wired
 * to this fragment, and uses the type spinner for playlist names. onResume reads the names in _id
 * order and rebuilds the spinner only when they changed, then restores the saved position.
 * Selecting a name saves the position and swaps in a Favorite page for that name.
 */
package com.talronex.music.favorite;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.talronex.music.R;
import com.talronex.music.app.MyTheme;
import com.talronex.music.base.MainBase;
import com.talronex.music.db.MyProvider;
import com.talronex.music.util.MyUtils;

import java.util.ArrayList;

/**
 * The favourites page: a spinner of the playlists shows the chosen one's tracks; the drag button
 * opens MainBase's dialog that reorders them.
 */
public class MainFavorite extends MainBase {

	/**
	 * This holds the same names in the same order as the spinner, so onItemSelected maps a spinner
	 * position straight to a playlist name.
	 */
	private final ArrayList<String> mPlaylists = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		ImageView logo = (ImageView) rootView.findViewById(R.id.logoImg);
		logo.setImageResource(MyTheme.favorite);
		View drag = rootView.findViewById(R.id.dragButton);
		drag.setVisibility(View.VISIBLE);
		drag.setOnClickListener(this);
		rootView.findViewById(R.id.spinnerSort).setVisibility(View.GONE);
		mTypeSpinner = (Spinner) rootView.findViewById(R.id.spinnerType);
		mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position is saved before the page changes, so the next rebuild in onResume
				// selects the same playlist again.
				MyUtils.putPrefInt(getActivity(), "SPINNER_POSITION_FAVORITE", position);
				changePage(Favorite.newInstance(mPlaylists.get(position)));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		return rootView;
	}

	/**
	 * Playlists may have been made from a track menu meanwhile, so the spinner is filled again
	 * when they changed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ArrayList<String> names = new ArrayList<String>();
		Cursor c = getActivity().getContentResolver().query(MyProvider.PLAYLIST_URI,
				new String[] { "playlist_name" }, null, null, "_id");
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		// The lists are compared element by element in order. The same names in the same order
		// keep the current adapter, selection and page. A null adapter forces a build on the first
		// resume, even when both lists are empty.
		if (names.equals(mPlaylists) && mAdapterType != null) {
			return;
		}
		mPlaylists.clear();
		mPlaylists.addAll(names);
		// The adapter is built on names rather than mPlaylists, but both hold equal contents at
		// this point.
		mAdapterType = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, names);
		mAdapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mTypeSpinner.setAdapter(mAdapterType);
		int position = MyUtils.getPrefInt(getActivity(), "SPINNER_POSITION_FAVORITE", 0);
		if (!names.isEmpty()) {
			// A saved position beyond the list falls back to 0; with 3 playlists and a saved 5,
			// the first is selected. With no playlists, nothing is selected and no page opens.
			mTypeSpinner.setSelection(position < names.size() ? position : 0);
		}
	}
}
