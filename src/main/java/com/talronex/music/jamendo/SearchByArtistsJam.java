/*
 * Artist search fragment: createInstance stores the query in the arguments, onCreate reads it
 * back, and getQuery hands it to the inherited artist loading with pagination off.
 */
package com.talronex.music.jamendo;

import android.os.Bundle;

public class SearchByArtistsJam extends ArtistsJam {
	protected String mQuery;

	public SearchByArtistsJam() {
		isPagination = false;
	}

	public static SearchByArtistsJam createInstance(String query) {
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_QUERY ", query);
		SearchByArtistsJam fragment = new SearchByArtistsJam();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public String getQuery() {
		return mQuery;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key must match the one in createInstance exactly, trailing space included.
		mQuery = getArguments().getString("EXTRA_QUERY ");
	}

}
