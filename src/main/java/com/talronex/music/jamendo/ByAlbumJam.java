/*
 * Lists one Jamendo album's songs: newInstance stores the album id in the arguments, and request
 * passes it as getTracks' album argument, along with the page's offset and limit.
 */
package com.talronex.music.jamendo;

import android.os.Bundle;

import com.talronex.music.api.JamAPI;
import com.talronex.music.model.Track;

import java.util.List;

/**
 * Songs of one Jamendo album.
 */
public class ByAlbumJam extends JamRequestsFragment<Track> {

	public static ByAlbumJam newInstance(String albumId) {
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_ALBUM_ID", albumId);
		ByAlbumJam fragment = new ByAlbumJam();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected List<Track> request(int offset, int limit) throws Exception {
		return JamAPI.instance.getTracks(null, null, null, null, getArguments().getString("EXTRA_ALBUM_ID"), offset, limit);
	}
}
