/*
 * Lists SoundCloud tracks of one genre, optionally narrowed by text: args packs query and genre
 * into the arguments, the two getters read them back, and request passes both with offset and
 * limit to SCAPI.
 */
package com.talronex.music.soundcloud;

import android.os.Bundle;

import com.talronex.music.api.SCAPI;
import com.talronex.music.jamendo.JamRequestsFragment;
import com.talronex.music.model.Track;

import java.util.List;

/**
 * SoundCloud songs of one genre, page by page. SearchSC adds a query.
 */
public class GenreSC extends JamRequestsFragment<Track> {

	public static GenreSC newInstance(String genre) {
		GenreSC fragment = new GenreSC();
		fragment.setArguments(args(null, genre));
		return fragment;
	}

	/**
	 * Shared with SearchSC; newInstance passes a null query, so only the genre narrows the list.
	 */
	static Bundle args(String query, String genre) {
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_QUERY", query);
		bundle.putString("EXTRA_GENRE", genre);
		return bundle;
	}

	@Override
	public String getQuery() {
		return getArguments().getString("EXTRA_QUERY");
	}

	@Override
	public String getGenre() {
		return getArguments().getString("EXTRA_GENRE");
	}

	@Override
	protected List<Track> request(int offset, int limit) throws Exception {
		return SCAPI.getTracks(getQuery(), getGenre(), offset, limit);
	}
}
