package com.talronex.music.soundcloud;

import com.talronex.music.api.SCAPI;
import com.talronex.music.jamendo.JamRequestsFragment;
import com.talronex.music.model.Constant;
import com.talronex.music.model.Track;

import java.util.List;

/**
 * SoundCloud users (all, or those SearchByUsersSC finds); a tap opens the user's songs.
 */
public class UsersSC extends JamRequestsFragment<Track> {

	@Override
	protected List<Track> request(int offset, int limit) throws Exception {
		return SCAPI.getUsers(getQuery(), offset, limit);
	}

	@Override
	protected void onItemClick(List<Track> items, int position) {
		startPage(Constant.Pages.SC_USER, items.get(position));
	}
}
