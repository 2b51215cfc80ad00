/*
 * Lists one Jamendo artist's songs: newInstance stores the artist id in the arguments, and request
 * passes it as getTracks' artist id argument, along with the page's offset and limit.
 */
package com.talronex.music.jamendo;

import android.os.Bundle;

import com.talronex.music.api.JamAPI;
import com.talronex.music.model.Track;

import java.util.List;

/**
 * Songs of one Jamendo artist.
 */
public class ByArtistJam extends JamRequestsFragment<Track> {

	public static ByArtistJam newInstance(String artistId) {
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_ARTIST_ID", artistId);
		ByArtistJam fragment = new ByArtistJam();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected List<Track> request(int offset, int limit) throws Exception {
		return JamAPI.instance.getTracks(null, null, null, getArguments().getString("EXTRA_ARTIST_ID"), null, offset, limit);
	}
}
