/*
 * Checks MyPlaylist and MyPlayerEngine directly, without any screen: shuffling, next and previous
 * at both ends of the list, and how stream errors reach the engine's listener. playlist builds
 * tracks typed JAMENDO whose stream URLs point at Stage's server. engine wires a new engine to a
 * listener that appends track names and event words to events, so each test can assert one ordered
 * list. Every MediaPlayer created is collected so that the newest one can be made to report an
 * error.
 */
package com.talronex.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.talronex.music.model.MediaType;
import com.talronex.music.model.Track;
import com.talronex.music.player_music.MyPlayerEngine;
import com.talronex.music.player_music.MyPlayerEngineListener;
import com.talronex.music.player_music.MyPlaylist;
import com.talronex.music.player_music.MyPlaylist.PlaylistPlaybackMode;
import com.talronex.music.stub.Stage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistRulesTest {

	private final List<String> events = new ArrayList<String>();
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void setUp() {
		Stage.setUp();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@After
	public void tearDown() {
		Stage.tearDown();
	}

	private static MyPlaylist playlist(String... names) {
		List<Track> tracks = new ArrayList<Track>();
		for (String name : names) {
			Track t = new Track();
			t.setName(name);
			t.setType(MediaType.JAMENDO.name());
			t.setStreamUrl(Stage.serverUrl() + name + ".mp3");
			tracks.add(t);
		}
		MyPlaylist pl = new MyPlaylist();
		pl.addTracks(tracks);
		return pl;
	}

	private MyPlayerEngine engine(PlaylistPlaybackMode mode, MyPlaylist pl) {
		MyPlayerEngine engine = new MyPlayerEngine();
		engine.setPlaybackMode(mode);
		engine.openPlaylist(pl);
		// The listener is attached after the playlist is opened, so events only records what
		// follows the test's own calls.
		engine.setListener(new MyPlayerEngineListener() {
			public void onTrackChanged(Track track) { events.add(track.getName()); }
			public void onTrackProgress(int seconds) { }
			public void onTrackBuffering(int percent) { }
			public void onTrackStop() { events.add("stop"); }
			public boolean onTrackStart() { events.add("start"); return true; }
			public void onTrackPause() { events.add("pause"); }
			public void onTrackStreamError() { events.add("error"); }
		});
		return engine;
	}

	@Test
	public void shuffleKeepsEveryTrackOnceWithTheSelectedFirst() {
		MyPlaylist pl = playlist("a", "b", "c", "d", "e", "f", "g", "h");
		// Index 5 is f, and after shuffle it must be at position 0 and still selected.
		pl.select(5);
		pl.shuffle();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < pl.size(); i++)
			names.add(pl.get(i).getName());
		// Sorting the names checks that every track is present exactly once, with none lost or
		// doubled.
		names.sort(null);
		assertEquals(List.of("a", "b", "c", "d", "e", "f", "g", "h"), names);
		assertEquals("f", pl.getSelectedTrack().getName());
		assertEquals(0, pl.getSelectedIndex());
	}

	@Test
	public void nextAndPrevAtBothEndsWithAndWithoutRepeat() {
		for (PlaylistPlaybackMode mode : new PlaylistPlaybackMode[] { PlaylistPlaybackMode.NORMAL, PlaylistPlaybackMode.REPEAT }) {
			boolean repeat = mode == PlaylistPlaybackMode.REPEAT;
			MyPlaylist pl = playlist("a", "b", "c");
			MyPlayerEngine engine = engine(mode, pl);
			// At index 0, prev stays at 0 in NORMAL and wraps to 2 in REPEAT. At index 2, next
			// stays at 2 or wraps to 0.
			engine.prevTrack(false);
			assertEquals(mode + " prev at the first", repeat ? 2 : 0, pl.getSelectedIndex());
			engine.skipToTrack(2);
			engine.nextTrack(false);
			assertEquals(mode + " next at the last", repeat ? 0 : 2, pl.getSelectedIndex());
			// The engine is stopped before the next mode builds its own engine.
			engine.stopTrack();
		}
	}

	@Test
	public void streamErrorsReachTheListener() throws Exception {
		MyPlayerEngine engine = engine(PlaylistPlaybackMode.NORMAL, playlist("gone", "ok"));
		// Opening gone.mp3 is made to throw IOException, so playTrack reports the change to gone
		// and then error, with no start.
		ShadowMediaPlayer.addException(DataSource.toDataSource(Stage.serverUrl() + "gone.mp3"), new IOException());
		engine.playTrack();
		assertEquals(List.of("gone", "error"), events);

		engine.nextTrack(false);
		// Idling the main looper lets ok become ready and start, which adds ok and start to
		// events.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(engine.isPlaying());
		// A server-died error from the newest player adds error to events and leaves the engine
		// not playing.
		shadowOf(players.get(players.size() - 1)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		assertEquals(List.of("gone", "error", "ok", "start", "error"), events);
		assertFalse(engine.isPlaying());
	}
}
