package com.talronex.music.jamendo;

import com.talronex.music.api.JamAPI;
import com.talronex.music.model.Constant;
import com.talronex.music.model.Track;

import java.util.List;

/**
 * Jamendo artists (those whose name holds getQuery(), all when it is null); a tap opens the
 * artist's songs.
 */
public class ArtistsJam extends JamRequestsFragment<Track> {

	@Override
	protected List<Track> request(int offset, int limit) throws Exception {
		return JamAPI.instance.getArtists(getQuery(), offset, limit);
	}

	@Override
	protected void onItemClick(List<Track> items, int position) {
		startPage(Constant.Pages.JAM_ARTIST, items.get(position));
	}
}
