/*
 * Lists one SoundCloud user's tracks page by page: newInstance keeps the user id in the arguments
 * under "EXTRA_ID", and request reads it back for each offset and limit passed to SCAPI.
 */
package com.talronex.music.soundcloud;

import android.os.Bundle;

import com.talronex.music.api.SCAPI;
import com.talronex.music.jamendo.JamRequestsFragment;
import com.talronex.music.model.Track;

import java.util.List;

/**
 * The songs of one SoundCloud user.
 */
public class ByArtistSC extends JamRequestsFragment<Track> {

	public static ByArtistSC newInstance(String userId) {
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_ID", userId);
		ByArtistSC fragment = new ByArtistSC();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected List<Track> request(int offset, int limit) throws Exception {
		// Needs the arguments that newInstance sets; getArguments is null on a bare instance.
		return SCAPI.getUserTracks(getArguments().getString("EXTRA_ID"), offset, limit);
	}
}
