package com.talronex.music.soundcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talronex.music.R;
import com.talronex.music.adapter.JamBaseAdapter;
import com.talronex.music.app.MyApp;
import com.talronex.music.app.MySettings;
import com.talronex.music.base.MainActivity;
import com.talronex.music.base.NewWindowActivity;
import com.talronex.music.layout.MoveToPlaylistActivity;
import com.talronex.music.layout.PictureActivity;
import com.talronex.music.model.Constant;
import com.talronex.music.model.Track;
import com.talronex.music.stub.Stage;
import com.talronex.music.submenu.MenuMusicSCActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The SoundCloud jobs from the app's start (SoundCloud is the first page) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SoundCloudJobsTest {

	@Before
	public void setUp() {
		Stage.setUp();
	}

	@After
	public void tearDown() {
		MySettings.ITEMS_COUNT = 50;
		Stage.tearDown();
	}

	/** Background work ends and the lists are laid out (they ask for the next page then): the
	 * spinners' choices, the first page and the next one each take a frame. */
	static Activity start() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Stage.deliverServices();
		Stage.settle();
		return main;
	}

	static List<Track> items(Activity a) {
		return ((JamBaseAdapter) ((AbsListView) a.findViewById(R.id.grid)).getAdapter()).getItems();
	}

	static List<String> names(Activity a) {
		List<String> names = new ArrayList<String>();
		for (Track t : items(a)) names.add(t.getName());
		return names;
	}

	static void tap(Activity a, int position) {
		((AbsListView) a.findViewById(R.id.grid)).performItemClick(null, position, position);
		Stage.settle();
	}

	static Intent next(Activity from, Class<? extends Activity> clz) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(clz.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static <A extends Activity> A open(Intent intent, Class<A> clz) {
		A a = Robolectric.buildActivity(clz, intent).setup().get();
		Stage.settle();
		return a;
	}

	@Test
	public void pageListsSongsByGenreUsersAndGroupsOpensThemAndPlays() {
		MySettings.ITEMS_COUNT = 2;
		Activity main = start();
		// the first genre, Rock: three songs in pages of two
		assertEquals(Arrays.asList("Loud Windows", "Broken Compass", "Tidal"), names(main));
		((Spinner) main.findViewById(R.id.spinnerType)).setSelection(1);
		Stage.settle();
		assertEquals(Arrays.asList("dj_marlo", "Fern Quartet", "lowtide"), names(main));
		tap(main, 0);
		Activity user = open(next(main, NewWindowActivity.class), NewWindowActivity.class);
		assertEquals("dj_marlo", ((TextView) user.findViewById(R.id.logo)).getText().toString());
		assertEquals(Arrays.asList("Harbor Lights", "Midnight Loop", "Subway Echo"), names(user));
		((Spinner) main.findViewById(R.id.spinnerType)).setSelection(2);
		Stage.settle();
		assertEquals(Arrays.asList("Late Night Beats", "Indie Rock Finds"), names(main));
		tap(main, 1);
		Activity group = open(next(main, NewWindowActivity.class), NewWindowActivity.class);
		assertEquals(Arrays.asList("Paper Planes", "Loud Windows", "Broken Compass", "Tidal"), names(group));
		tap(group, 2);
		Stage.deliverServices();
		assertEquals("Broken Compass", MyApp.getInstance().getPlayerEngine().getPlaylist().getSelectedTrack().getName());
		assertTrue(MyApp.getInstance().getPlayerEngine().isPlaying());
	}

	@Test
	public void searchFindsSongsOfAGenreAndUsers() {
		Activity main = start();
		main.findViewById(R.id.logoSection).performClick();
		main.findViewById(R.id.menuSearch).performClick();
		Stage.settle();
		Spinner genres = (Spinner) main.findViewById(R.id.spinnerSort);
		for (int i = 0; i < genres.getCount(); i++) {
			if ("Pop".equals(genres.getItemAtPosition(i))) genres.setSelection(i);
		}
		shadowOf(Looper.getMainLooper()).idle();
		((TextView) main.findViewById(R.id.searchEdit)).setText("ow");
		main.findViewById(R.id.searchButton).performClick();
		Stage.settle();
		// without the genre "ow" also finds the other songs of user lowtide
		assertEquals(Arrays.asList("Sunday Radio"), names(main));
		main.findViewById(R.id.radioArtist).performClick();
		((TextView) main.findViewById(R.id.searchEdit)).setText("fern");
		main.findViewById(R.id.searchButton).performClick();
		Stage.settle();
		assertEquals(Arrays.asList("Fern Quartet"), names(main));
		tap(main, 0);
		Intent page = next(main, NewWindowActivity.class);
		assertEquals(Constant.Pages.SC_USER, page.getSerializableExtra("EXTRA_PAGE"));
	}

	/** A fresh menu of the track, as its row's menu button opens it. */
	static MenuMusicSCActivity menu(Intent intent) {
		return open(intent, MenuMusicSCActivity.class);
	}

	@Test
	public void trackMenuOpensPagesSharesDownloadsAndShowsThePicture() {
		Activity main = start();
		AbsListView grid = (AbsListView) main.findViewById(R.id.grid);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.menuButton).performClick();
		Intent intent = next(main, MenuMusicSCActivity.class);
		Track track = intent.getParcelableExtra("EXTRA_TRACK_PARCELABLE");
		assertEquals("Broken Compass", track.getName());

		Activity m = menu(intent);
		assertEquals("lowtide", ((TextView) m.findViewById(R.id.artist)).getText().toString());
		m.findViewById(R.id.artist).performClick();
		Activity user = open(next(m, NewWindowActivity.class), NewWindowActivity.class);
		assertEquals(Arrays.asList("Loud Windows", "Broken Compass", "Sunday Radio", "Tidal"), names(user));

		m = menu(intent);
		m.findViewById(R.id.genre).performClick();
		Activity genre = open(next(m, NewWindowActivity.class), NewWindowActivity.class);
		assertEquals("Rock", ((TextView) genre.findViewById(R.id.logo)).getText().toString());
		assertEquals(Arrays.asList("Loud Windows", "Broken Compass", "Tidal"), names(genre));

		m = menu(intent);
		m.findViewById(R.id.share).performClick();
		Intent share = shadowOf(m).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Broken Compass\n" + track.getLink(), share.getStringExtra(Intent.EXTRA_TEXT));

		m = menu(intent);
		m.findViewById(R.id.webPage).performClick();
		Intent web = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Stage.serverUrl() + "soundcloud/lowtide/7008", web.getDataString());

		m = menu(intent);
		m.findViewById(R.id.download).performClick();
		DownloadManager dm = (DownloadManager) m.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertEquals(track.getStreamUrl(), shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

		m = menu(intent);
		m.findViewById(R.id.addToFavorite).performClick();
		next(m, MoveToPlaylistActivity.class);

		m = menu(intent);
		m.findViewById(R.id.image).performClick();
		PictureActivity picture = open(next(m, PictureActivity.class), PictureActivity.class);
		assertNotNull(((ImageView) picture.findViewById(R.id.image)).getDrawable());
	}
}
