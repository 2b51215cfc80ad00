/*
 * Robolectric tests that start the app on its SoundCloud page, served by the Stage server that
 * setUp starts. They list songs, users and groups, open a user's or group's window, play a group's
 * track, and follow each entry of a track's menu to the screen it starts. MySettings.ITEMS_COUNT
 * is a static page size; one test lowers it, and tearDown sets it back to 50 before the next test
 * runs.
 */
package com.talronex.music.soundcloud;

import static com.talronex.music.Steps.launch;
import static com.talronex.music.Steps.names;
import static com.talronex.music.Steps.next;
import static com.talronex.music.Steps.open;
import static com.talronex.music.Steps.opened;
import static com.talronex.music.Steps.select;
import static com.talronex.music.Steps.tap;
import static com.talronex.music.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.talronex.music.R;
import com.talronex.music.app.MyApp;
import com.talronex.music.app.MySettings;
import com.talronex.music.base.NewWindowActivity;
import com.talronex.music.layout.MoveToPlaylistActivity;
import com.talronex.music.layout.PictureActivity;
import com.talronex.music.model.Track;
import com.talronex.music.stub.Stage;
import com.talronex.music.submenu.MenuMusicSCActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The SoundCloud jobs from the app's start (SoundCloud is the first page) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SoundCloudJobsTest {

	@Before
	public void setUp() {
		Stage.setUp();
	}

	@After
	public void tearDown() {
		// Restored here because the static field outlives the test and would shrink pages in later
		// tests.
		MySettings.ITEMS_COUNT = 50;
		Stage.tearDown();
	}

	@Test
	public void pageListsSongsByGenreUsersAndGroupsOpensThemAndPlays() {
		// With a page size of two, every list below (three or four items) needs more than one
		// request, so the full names prove that pages are joined.
		MySettings.ITEMS_COUNT = 2;
		Activity main = launch();
		// the first genre, Rock: three songs in pages of two
		assertEquals(Arrays.asList("Loud Windows", "Broken Compass", "Tidal"), names(main));
		// Type position 1 lists users and 2 lists groups; main stays usable after the user window
		// opens, so it is switched again below.
		select(main, R.id.spinnerType, 1);
		assertEquals(Arrays.asList("dj_marlo", "Fern Quartet", "lowtide"), names(main));
		// Tapping row 0 opens that user's window, titled with the name and listing the user's
		// tracks.
		tap(main, 0);
		Activity user = opened(main, NewWindowActivity.class);
		assertEquals("dj_marlo", text(user, R.id.logo));
		assertEquals(Arrays.asList("Harbor Lights", "Midnight Loop", "Subway Echo"), names(user));
		select(main, R.id.spinnerType, 2);
		assertEquals(Arrays.asList("Late Night Beats", "Indie Rock Finds"), names(main));
		tap(main, 1);
		Activity group = opened(main, NewWindowActivity.class);
		assertEquals(Arrays.asList("Paper Planes", "Loud Windows", "Broken Compass", "Tidal"), names(group));
		// Index 2 is Broken Compass. Playing goes through a service that Robolectric only records,
		// so deliverServices starts it before the player is checked.
		tap(group, 2);
		Stage.deliverServices();
		assertEquals("Broken Compass", MyApp.getInstance().getPlayerEngine().getPlaylist().getSelectedTrack().getName());
		assertTrue(MyApp.getInstance().getPlayerEngine().isPlaying());
	}

	/** A fresh menu of the track, as its row's menu button opens it. */
	static MenuMusicSCActivity menu(Intent intent) {
		// A fresh menu is built before each click, so every click starts from the state a row's
		// menu button gives.
		return open(intent, MenuMusicSCActivity.class);
	}

	@Test
	public void trackMenuOpensUserAndGenrePagesFavouritesAndThePicture() {
		Activity main = launch();
		AbsListView grid = (AbsListView) main.findViewById(R.id.grid);
		// Row 1 is inflated straight from the adapter; its menu button records the start of
		// MenuMusicSCActivity, carrying the track as a parcelable extra.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.menuButton).performClick();
		Intent intent = next(main, MenuMusicSCActivity.class);
		Track track = intent.getParcelableExtra("EXTRA_TRACK_PARCELABLE");
		assertEquals("Broken Compass", track.getName());

		Activity m = menu(intent);
		assertEquals("lowtide", text(m, R.id.artist));
		m.findViewById(R.id.artist).performClick();
		Activity user = opened(m, NewWindowActivity.class);
		assertEquals(Arrays.asList("Loud Windows", "Broken Compass", "Sunday Radio", "Tidal"), names(user));

		m = menu(intent);
		m.findViewById(R.id.genre).performClick();
		Activity genre = opened(m, NewWindowActivity.class);
		// The genre window is titled with the track's genre and lists the same three songs as the
		// first page.
		assertEquals("Rock", text(genre, R.id.logo));
		assertEquals(Arrays.asList("Loud Windows", "Broken Compass", "Tidal"), names(genre));

		m = menu(intent);
		m.findViewById(R.id.addToFavorite).performClick();
		// The click passes if it starts MoveToPlaylistActivity.
		next(m, MoveToPlaylistActivity.class);

		m = menu(intent);
		m.findViewById(R.id.image).performClick();
		PictureActivity picture = opened(m, PictureActivity.class);
		// A drawable being set shows the picture was loaded into the image view.
		assertNotNull(((ImageView) picture.findViewById(R.id.image)).getDrawable());
	}
}
