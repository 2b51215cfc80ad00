/*
 * Drives the app's catalogue pages from launch through to detail pages, the per-track menu and
 * playback. Each test starts from Steps.launch and follows taps, spinner picks and clicks into new
 * activities with Steps.opened. It then checks row names, texts, started intents, download
 * requests and favourites. Stage.setUp and Stage.tearDown bracket every test. tearDown also sets
 * the static MySettings.ITEMS_COUNT back to 50, because one test lowers it and the value would
 * otherwise leak into later tests.
 */
package com.talronex.music.jamendo;

import static com.talronex.music.Steps.items;
import static com.talronex.music.Steps.launch;
import static com.talronex.music.Steps.names;
import static com.talronex.music.Steps.opened;
import static com.talronex.music.Steps.select;
import static com.talronex.music.Steps.tap;
import static com.talronex.music.Steps.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.talronex.music.R;
import com.talronex.music.Steps;
import com.talronex.music.app.MyApp;
import com.talronex.music.app.MySettings;
import com.talronex.music.base.NewWindowActivity;
import com.talronex.music.db.MySql;
import com.talronex.music.layout.MoveToPlaylistActivity;
import com.talronex.music.layout.PictureActivity;
import com.talronex.music.model.Track;
import com.talronex.music.stub.Stage;
import com.talronex.music.submenu.MenuMusicJamActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The Jamendo jobs from the app's start, against the stand-in server's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class JamendoJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Stage.setUp();
	}

	@After
	public void tearDown() {
		MySettings.ITEMS_COUNT = 50;
		Stage.tearDown();
	}

	@Test
	public void pageListsSongsByGenreArtistsAndAlbumsPageByPageAndOpensThem() {
		// With two rows per request, seeing all three rock songs below means a second page was
		// requested and appended.
		MySettings.ITEMS_COUNT = 2;
		// launch(0) followed by the menuJam entry opens the catalogue page.
		Activity main = Steps.pick(launch(0), R.id.menuJam);
		// rock: three songs in pages of two
		assertEquals(asList("Paper Boats", "Summer Fuse", "Backyard Kings"), names(main));
		// Spinner position 1 lists artists and position 2 lists albums.
		select(main, R.id.spinnerType, 1);
		assertEquals(asList("Lumen Drift", "Harbor Kids", "Sela Moreno"), names(main));
		// Row 1 is Harbor Kids, and its page lists that artist's songs.
		tap(main, 1);
		assertEquals(asList("Paper Boats", "Summer Fuse", "Backyard Kings"), names(opened(main, NewWindowActivity.class)));
		select(main, R.id.spinnerType, 2);
		assertEquals(asList("Glass Orbit", "Paper Boats", "Lanterns", "Static Bloom"), names(main));
		// Row 2 is the album Lanterns, whose page lists three songs.
		tap(main, 2);
		Activity album = opened(main, NewWindowActivity.class);
		assertEquals(asList("Blue Hour", "Velvet Steps", "Lantern Song"), names(album));
		// Tapping the album's second song and then calling Stage.deliverServices makes Velvet
		// Steps the selected track in the engine's playlist.
		tap(album, 1);
		Stage.deliverServices();
		assertEquals("Velvet Steps", MyApp.getInstance().getPlayerEngine().getPlaylist().getSelectedTrack().getName());
	}

	/** The first row's menu: on the rock page, Paper Boats (pop, rock) by Harbor Kids. */
	private static Activity menu(Activity main) {
		((AbsListView) main.findViewById(R.id.grid)).getChildAt(0).findViewById(R.id.menuButton).performClick();
		return opened(main, MenuMusicJamActivity.class);
	}

	/**
	 * Clicks one of the menu's entries and returns the activity of the given class that the click
	 * started.
	 */
	private static Activity pick(Activity menu, int id, Class<? extends Activity> clz) {
		menu.findViewById(id).performClick();
		return opened(menu, clz);
	}

	@Test
	public void trackMenuOpensArtistAlbumAndGenrePagesSharesAndOpensTheWebPage() {
		// launch(1) opens directly on the rock page, so menu(main) can use its grid without a pick
		// step.
		Activity main = launch(1);
		Activity menu = menu(main);
		// Paper Boats is tagged pop and rock, and the menu shows pop.
		assertEquals("Paper Boats pop", text(menu, R.id.title) + " " + text(menu, R.id.genre));
		Activity page = pick(menu, R.id.artist, NewWindowActivity.class);
		assertEquals("Harbor Kids" + asList("Paper Boats", "Summer Fuse", "Backyard Kings"), text(page, R.id.logo) + names(page));
		// Each pick starts from a freshly opened menu.
		page = pick(menu(main), R.id.album, NewWindowActivity.class);
		// The album shares the track's name, Paper Boats, and holds three songs.
		assertEquals("Paper Boats3", text(page, R.id.logo) + names(page).size());
		page = pick(menu(main), R.id.genre, NewWindowActivity.class);
		assertEquals("pop" + asList("Paper Boats", "Backyard Kings", "Night Drive"), text(page, R.id.logo) + names(page));
		// The web link for Paper Boats is built from the server URL and the track id, and both
		// share and web page must produce it.
		String link = Stage.serverUrl() + "jamendo/track/1004";
		menu = menu(main);
		menu.findViewById(R.id.share).performClick();
		// Share goes through a chooser whose wrapped EXTRA_INTENT holds the title and the link on
		// two lines.
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals("Paper Boats\n" + link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		menu = menu(main);
		menu.findViewById(R.id.webPage).performClick();
		assertEquals(link, shadowOf(menu).getNextStartedActivity().getDataString());
		// A track with only an id set has no link, so the web page entry shows the
		// cannot_load_page toast.
		Track noLink = new Track();
		noLink.setId("9");
		menu = Robolectric.buildActivity(MenuMusicJamActivity.class, new Intent(app, MenuMusicJamActivity.class)
				.putExtra("EXTRA_TRACK_PARCELABLE", noLink)).setup().get();
		menu.findViewById(R.id.webPage).performClick();
		assertEquals(app.getString(R.string.cannot_load_page), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void trackMenuDownloadsAddsToAndRemovesFromAPlaylistAndShowsTheCover() {
		Activity main = launch(1);
		// The first row's track is kept so the download URI and the favourite state can be
		// compared against it.
		Track track = items(main).get(0);
		menu(main).findViewById(R.id.download).performClick();
		// The download entry queues exactly one DownloadManager request, for the track's stream
		// URL.
		ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		assertEquals(track.getStreamUrl(), shadowOf(downloads.getRequest(0)).getUri().toString());
		// Creating the playlist Road gives the picker a row at index 0 to tap, and adding the
		// track there marks it a favourite.
		MySql.createPlaylist(app, "Road");
		tap(pick(menu(main), R.id.addToFavorite, MoveToPlaylistActivity.class), 0);
		assertTrue(MyApp.getInstance().isFavorite(track));
		menu(main).findViewById(R.id.removeFavorite).performClick();
		assertFalse(MyApp.getInstance().isFavorite(track));
		// The cover page hides its progress bar once the image drawable is set.
		Activity picture = pick(menu(main), R.id.image, PictureActivity.class);
		assertEquals(View.GONE, picture.findViewById(R.id.progress).getVisibility());
		assertNotNull(((ImageView) picture.findViewById(R.id.image)).getDrawable());
	}
}
