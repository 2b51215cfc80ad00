/*
 * Lists one SoundCloud group's tracks page by page: newInstance keeps the group id in the
 * arguments under "EXTRA_ID", and request reads it back for each offset and limit passed to SCAPI.
 */
package com.talronex.music.soundcloud;

import android.os.Bundle;

import com.talronex.music.api.SCAPI;
import com.talronex.music.jamendo.JamRequestsFragment;
import com.talronex.music.model.Track;

import java.util.List;

/**
 * The songs of one SoundCloud group.
 */
public class ByGroupSC extends JamRequestsFragment<Track> {

	public static ByGroupSC newInstance(String groupId) {
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_ID", groupId);
		ByGroupSC fragment = new ByGroupSC();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected List<Track> request(int offset, int limit) throws Exception {
		// Needs the arguments that newInstance sets; getArguments is null on a bare instance.
		return SCAPI.getGroupTracks(getArguments().getString("EXTRA_ID"), offset, limit);
	}
}
