package com.talronex.music.player_music;

import com.talronex.music.model.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tracks the engine plays, in play order, and which of them is selected. Next and prev stop
 * at the ends unless the playlist repeats, then they go round.
 */
public class MyPlaylist {

	public enum PlaylistPlaybackMode {
		NORMAL, SHUFFLE, REPEAT, SHUFFLE_AND_REPEAT
	}

	private final ArrayList<Track> mTracks = new ArrayList<Track>();
	private int mSelected = 0;
	private boolean mRepeat;

	public void addTracks(List<Track> tracks) {
		mTracks.addAll(tracks);
	}

	public int size() {
		return mTracks.size();
	}

	public Track get(int index) {
		return mTracks.get(index);
	}

	public int getSelectedIndex() {
		return mSelected;
	}

	/** Null when the playlist is empty. */
	public Track getSelectedTrack() {
		return mTracks.isEmpty() ? null : mTracks.get(mSelected);
	}

	public void select(int index) {
		if (index >= 0 && index < mTracks.size())
			mSelected = index;
	}

	public void setRepeat(boolean repeat) {
		mRepeat = repeat;
	}

	/** Moves the selection on; false (selection kept) at the last track of a playlist that does not repeat. */
	public boolean selectNext() {
		if (mSelected + 1 < mTracks.size()) {
			mSelected++;
		} else if (mRepeat && !mTracks.isEmpty()) {
			mSelected = 0;
		} else {
			return false;
		}
		return true;
	}

	/** Moves the selection back; false (selection kept) at the first track of a playlist that does not repeat. */
	public boolean selectPrev() {
		if (mSelected > 0) {
			mSelected--;
		} else if (mRepeat && !mTracks.isEmpty()) {
			mSelected = mTracks.size() - 1;
		} else {
			return false;
		}
		return true;
	}

	/** Puts the selected track first and the others after it in a random order; selects the first. */
	public void shuffle() {
		if (mTracks.isEmpty())
			return;
		Track selected = mTracks.remove(mSelected);
		Collections.shuffle(mTracks);
		mTracks.add(0, selected);
		mSelected = 0;
	}
}
