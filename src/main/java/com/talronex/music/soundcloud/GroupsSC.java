package com.talronex.music.soundcloud;

import com.talronex.music.api.SCAPI;
import com.talronex.music.jamendo.JamRequestsFragment;
import com.talronex.music.model.Constant;
import com.talronex.music.model.Track;

import java.util.List;

/**
 * SoundCloud groups (all, or those SearchByGroupsSC finds); a tap opens the group's songs.
 */
public class GroupsSC extends JamRequestsFragment<Track> {

	@Override
	protected List<Track> request(int offset, int limit) throws Exception {
		return SCAPI.getGroups(getQuery(), offset, limit);
	}

	@Override
	protected void onItemClick(List<Track> items, int position) {
		startPage(Constant.Pages.SC_GROUP, items.get(position));
	}
}
