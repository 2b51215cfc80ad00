/*
 * Lists the SoundCloud groups matching a search text: createInstance keeps the query in the
 * arguments, and getQuery hands it to GroupsSC's request for SCAPI.
 */
package com.talronex.music.soundcloud;

import android.os.Bundle;

public class SearchByGroupsSC extends GroupsSC {

	public SearchByGroupsSC() {
		// search results come as one batch
		isPagination = false;
	}

	public static SearchByGroupsSC createInstance(String query) {
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_QUERY", query);
		SearchByGroupsSC fragment = new SearchByGroupsSC();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public String getQuery() {
		return getArguments().getString("EXTRA_QUERY");
	}
}
