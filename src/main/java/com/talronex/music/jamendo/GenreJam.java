/*
 * Lists one Jamendo genre's songs: newInstance stores the tag, and getGenre returns it to the
 * inherited request, which passes it to getTracks.
 */
package com.talronex.music.jamendo;

import android.os.Bundle;

import com.talronex.music.model.Track;

/**
 * Songs of one Jamendo genre tag.
 */
public class GenreJam extends JamRequestsFragment<Track> {

	public static GenreJam newInstance(String genre) {
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_GENRE", genre);
		GenreJam fragment = new GenreJam();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public String getGenre() {
		return getArguments().getString("EXTRA_GENRE");
	}
}
