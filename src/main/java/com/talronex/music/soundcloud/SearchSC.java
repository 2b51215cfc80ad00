package com.talronex.music.soundcloud;

/**
 * SoundCloud songs found by text, of the chosen genre (an empty genre means any).
 */
public class SearchSC extends GenreSC {

	public SearchSC() {
		// every search loads anew
		isForceLoad = true;
	}

	public static SearchSC newInstance(String query, String genre) {
		SearchSC fragment = new SearchSC();
		fragment.setArguments(args(query, genre));
		return fragment;
	}
}
