/*
 * Lists the SoundCloud users matching a search text: createInstance keeps the query in the
 * arguments, and getQuery hands it to UsersSC's request for SCAPI.
 */
package com.talronex.music.soundcloud;

import android.os.Bundle;

public class SearchByUsersSC extends UsersSC {

	public SearchByUsersSC() {
		// search results come as one batch
		isPagination = false;
	}

	public static SearchByUsersSC createInstance(String query) {
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_QUERY", query);
		SearchByUsersSC fragment = new SearchByUsersSC();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public String getQuery() {
		return getArguments().getString("EXTRA_QUERY");
	}
}
