/*
 * Album search fragment: createInstance stores the query in the arguments, onCreate reads it back,
 * and getQuery hands it to the inherited album loading with pagination off.
 */
package com.talronex.music.jamendo;

import android.os.Bundle;

public class SearchByAlbumsJam extends AlbumsJam {
	protected String mQuery;

	public SearchByAlbumsJam() {
		isPagination = false;
	}

	public static SearchByAlbumsJam createInstance(String query) {
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_QUERY ", query);
		SearchByAlbumsJam fragment = new SearchByAlbumsJam();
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
