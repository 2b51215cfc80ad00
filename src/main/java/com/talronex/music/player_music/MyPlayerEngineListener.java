package com.talronex.music.player_music;

import com.talronex.music.model.Track;

/**
 * What the engine tells about playback. Callbacks come on the main thread.
 */
public interface MyPlayerEngineListener {

	/** A new track is opened (not yet playing). */
	void onTrackChanged(Track track);

	/** Position in seconds, each second while playing. */
	void onTrackProgress(int seconds);

	/** How much of a streamed track is loaded, 0..100. */
	void onTrackBuffering(int percent);

	void onTrackStop();

	/** Called right before playback starts; false keeps it from starting. */
	boolean onTrackStart();

	void onTrackPause();

	/** The track cannot be opened or played. */
	void onTrackStreamError();
}
