/*
 * Robolectric tests of playlists, called favourites in the app. They cover creating a playlist and
 * adding a song from the track menu, and listing and playing a playlist. They also cover moving,
 * removing, renaming and reordering entries, reaching single rows through the provider's numbered
 * uris, and the local track menu's details, links, share and delete. Helpers look songs up in
 * MediaStore by title and seed playlists through MySql. They read a playlist back from the
 * favourite uri in stored position order.
 */
package com.talronex.music.favorite;

import static com.talronex.music.Steps.click;
import static com.talronex.music.Steps.launch;
import static com.talronex.music.Steps.opened;
import static com.talronex.music.Steps.rows;
import static com.talronex.music.Steps.select;
import static com.talronex.music.Steps.tap;
import static com.talronex.music.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.talronex.music.R;
import com.talronex.music.app.MyApp;
import com.talronex.music.base.NewWindowActivity;
import com.talronex.music.db.MyProvider;
import com.talronex.music.db.MySql;
import com.talronex.music.layout.MakePlaylistActivity;
import com.talronex.music.layout.MoveToOtherPlaylistActivity;
import com.talronex.music.layout.MoveToPlaylistActivity;
import com.talronex.music.layout.PictureActivity;
import com.talronex.music.model.Constant;
import com.talronex.music.model.MediaType;
import com.talronex.music.model.Track;
import com.talronex.music.stub.Stage;
import com.talronex.music.submenu.MenuMusicActivity;
import com.talronex.music.submenu.MenuMusicJamActivity;
import com.talronex.music.util.MyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Stage.setUp();
		Stage.loadSongs();
	}

	@After
	public void tearDown() {
		Stage.tearDown();
	}

	/** Taps the menu button of the page's first row and opens the menu. */
	private static <T extends Activity> T rowMenu(Activity main, Class<T> cls) {
		ListView grid = (ListView) main.findViewById(R.id.grid);
		// The first row is built fresh through the adapter instead of being taken from the screen.
		// Its menu button's click starts the menu activity, which opened then builds.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.menuButton).performClick();
		return opened(main, cls);
	}

	private static Track track(String id, String name, MediaType type) {
		Track t = new Track();
		t.setId(id);
		t.setName(name);
		t.setType(type.name());
		return t;
	}

	private Track song(String title) {
		Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { "_id" }, "title = ?", new String[] { title }, null);
		// The id is null when no song has this title, which the delete test relies on to see the
		// song gone.
		String id = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return track(id, title, MediaType.MEDIA);
	}

	/** Makes the playlist and puts the songs in it. */
	private void playlist(String name, String... titles) {
		MySql.createPlaylist(app, name);
		for (String title : titles) {
			// Each add must succeed, so a title missing from MediaStore fails the setup here.
			assertTrue(MySql.addToPlaylist(app, song(title), name));
		}
	}

	/** Track names of a playlist, by position. */
	private List<String> stored(String name) {
		Cursor c = app.getContentResolver().query(MyProvider.FAVORITE_URI, new String[] { "track_name" },
				"playlist_name = ?", new String[] { name }, "position");
		List<String> names = new ArrayList<String>();
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		return names;
	}

	@Test
	public void createPlaylistAndAddTrackFromTheTrackMenu() {
		// Page 2 is the phone songs page, and its first row is Blue Lantern.
		Activity main = launch(2);
		MenuMusicActivity menu = rowMenu(main, MenuMusicActivity.class);
		click(menu, R.id.addToFavorite);
		MoveToPlaylistActivity picker = opened(menu, MoveToPlaylistActivity.class);
		click(picker, R.id.newButton);
		// The request is peeked, not taken, so opened below still finds it, and the form's reply
		// can be delivered against it.
		Intent request = shadowOf(picker).peekNextStartedActivityForResult().intent;
		MakePlaylistActivity make = opened(picker, MakePlaylistActivity.class);
		click(make, R.id.create);
		// An empty name shows the empty-field toast and leaves the form open.
		assertEquals(app.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
		assertFalse(make.isFinishing());
		((EditText) make.findViewById(R.id.playlist)).setText("Road");
		click(make, R.id.create);
		assertTrue(make.isFinishing());
		// Hands the form's result back to the picker as Android would, after which the picker
		// lists the new playlist.
		shadowOf(picker).receiveResult(request, shadowOf(make).getResultCode(), shadowOf(make).getResultIntent());
		Stage.settle();
		assertEquals(Arrays.asList("Road"), rows(picker));
		tap(picker, 0);
		// Tapping a playlist adds the song, closes the picker and marks the song as a favourite in
		// MyApp.
		assertTrue(picker.isFinishing());
		assertEquals(Arrays.asList("Blue Lantern"), stored("Road"));
		assertTrue(MyApp.getInstance().isFavorite(song("Blue Lantern")));
		// now a favourite: its menu offers move and remove, not add
		menu = rowMenu(main, MenuMusicActivity.class);
		assertEquals(View.GONE, menu.findViewById(R.id.addToFavorite).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.moveFavorite).getVisibility());
	}

	/** Opens the menu of the page's first row (a Jamendo favourite) and taps an action there. */
	private static Activity jamMenu(Activity main, int action) {
		Activity menu = rowMenu(main, MenuMusicJamActivity.class);
		click(menu, action);
		return menu;
	}

	@Test
	public void favoritesPageListsPlaylistsAndTapPlaysOne() {
		playlist("Road", "Iron Bloom");
		playlist("Sea", "Salt Road", "Neon Rain");
		// The map is emptied so that the check below can only pass if launching refills it from
		// the stored playlists.
		MyApp.getInstance().clearFavoriteMap();
		Activity main = launch(2);
		// MySql filled the favourite map at the start
		assertTrue(MyApp.getInstance().isFavorite(song("Neon Rain")));
		click(main, R.id.logoSection);
		click(main, R.id.menuFavorite);
		Spinner spinner = (Spinner) main.findViewById(R.id.spinnerType);
		// There is one entry per playlist, Road and Sea, with Sea at position 1.
		assertEquals(2, spinner.getCount());
		assertEquals("Sea", spinner.getItemAtPosition(1));
		select(main, R.id.spinnerType, 1);
		// Rows keep their stored playlist positions rather than alphabetical order.
		assertEquals(Arrays.asList("Salt Road", "Neon Rain"), rows(main));
		// Tapping the second row plays it, with the whole two-song playlist queued.
		tap(main, 1);
		Track playing = MyApp.getInstance().getPlayerEngine().getPlaylist().getSelectedTrack();
		assertEquals("Neon Rain", playing.getName());
		assertEquals(MediaType.MEDIA.name(), playing.getType());
		assertEquals(2, MyApp.getInstance().getPlayerEngine().getPlaylist().size());
	}

	@Test
	public void favoriteMenuMovesRemovesAndRenames() {
		MySql.createPlaylist(app, "Road");
		MySql.createPlaylist(app, "Sea");
		for (String name : new String[] { "Dawn", "Noon", "Dusk" }) {
			MySql.addToPlaylist(app, track(name, name, MediaType.JAMENDO), "Sea");
		}
		// Makes the favourites page, page 3, open on spinner entry 1, the Sea playlist.
		MyUtils.putPrefInt(app, "SPINNER_POSITION_FAVORITE", 1);
		Activity main = launch(3);
		// Each jamMenu call acts on whatever row is first at that moment: Dawn is moved, then Noon
		// is removed, then Dusk is renamed.
		Activity menu = jamMenu(main, R.id.moveFavorite);
		MoveToOtherPlaylistActivity picker = opened(menu, MoveToOtherPlaylistActivity.class);
		// Road is the only other playlist, so it is the picker's first row.
		tap(picker, 0);
		assertEquals(Arrays.asList("Dawn"), stored("Road"));
		assertEquals(Arrays.asList("Noon", "Dusk"), rows(main));
		jamMenu(main, R.id.removeFavorite);
		assertEquals(Arrays.asList("Dusk"), rows(main));
		// Removing also drops the track from MyApp's favourite map.
		assertFalse(MyApp.getInstance().isFavorite(track("Noon", "Noon", MediaType.JAMENDO)));
		jamMenu(main, R.id.renameFavorite);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Night");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Stage.settle();
		assertEquals(Arrays.asList("Night"), rows(main));
	}

	private static void touch(View v, int action, View at) {
		long now = SystemClock.uptimeMillis();
		// Every event is at x 10 and at the vertical middle of the target row. A row with top 100
		// and height 60 gives y 130, so each move lands inside the next row.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, at.getTop() + at.getHeight() / 2, 0));
	}

	/** The one row the uri finds: its column's text. */
	private String one(Uri uri, String column) {
		Cursor c = app.getContentResolver().query(uri, null, null, null, null);
		// The uri must match exactly one row.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		String text = c.getString(c.getColumnIndex(column));
		c.close();
		return text;
	}

	@Test
	public void aPlaylistsAndAFavouritesNumberedUriReachTheirOneRow() {
		playlist("Sea", "Salt Road");
		ContentValues cv = new ContentValues();
		cv.put("playlist_name", "Road");
		Uri road = ContentUris.withAppendedId(MyProvider.PLAYLIST_URI,
				ContentUris.parseId(app.getContentResolver().insert(MyProvider.PLAYLIST_URI, cv)));
		Track salt = song("Salt Road");
		// A favourite's numbered uri takes the track id, here the song's MediaStore id, and
		// reaches that song's playlist row.
		assertEquals("Sea", one(ContentUris.withAppendedId(MyProvider.FAVORITE_URI, Long.parseLong(salt.getId())), "playlist_name"));
		assertEquals("Road", one(road, "playlist_name"));
		cv.put("playlist_name", "Trip");
		assertEquals(1, app.getContentResolver().update(road, cv, null, null));
		assertEquals("Trip", one(road, "playlist_name"));
		assertEquals(1, app.getContentResolver().delete(road, null, null));
		// After the delete, only the Sea playlist made by the playlist helper remains.
		assertEquals("Sea", one(MyProvider.PLAYLIST_URI, "playlist_name"));
	}

	@Test
	public void dragDialogReordersThePlaylist() {

		playlist("Sea", "Salt Road", "Neon Rain", "Blue Lantern");
		Activity main = launch(3);
		click(main, R.id.dragButton);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView drag = (ListView) dialog.findViewById(R.id.grid);
		// the first row's handle is held and brought down to the last row
		touch(drag, MotionEvent.ACTION_DOWN, drag.getChildAt(0));
		touch(drag, MotionEvent.ACTION_MOVE, drag.getChildAt(1));
		touch(drag, MotionEvent.ACTION_MOVE, drag.getChildAt(2));
		touch(drag, MotionEvent.ACTION_UP, drag.getChildAt(2));
		// The dialog's list reorders once the finger lifts, and the first song moves to the end.
		assertEquals(Arrays.asList("Neon Rain", "Blue Lantern", "Salt Road"), rows(drag));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Stage.settle();
		// Confirming stores the new order, and the page then shows it.
		assertEquals(Arrays.asList("Neon Rain", "Blue Lantern", "Salt Road"), rows(main));
	}

	@Test
	public void localTrackMenuDetailsPagesShareAndPictureAndDelete() {
		Activity main = launch(2);
		MenuMusicActivity menu = rowMenu(main, MenuMusicActivity.class);
		assertEquals("Blue Lantern", text(menu, R.id.title));
		assertEquals("Added:  2020-09-13", text(menu, R.id.date_added));
		assertEquals("Type:  audio/mpeg", text(menu, R.id.mimeType));
		assertEquals("Size:  3.7 MB", text(menu, R.id.size));
		assertEquals("Year:  2011", text(menu, R.id.resolution));
		click(menu, R.id.image);
		PictureActivity picture = opened(menu, PictureActivity.class);
		// The picture page has its image loaded and its progress view hidden.
		assertTrue(((ImageView) picture.findViewById(R.id.image)).getDrawable() != null);
		assertEquals(View.GONE, picture.findViewById(R.id.progress).getVisibility());
		// Each entry holds the field to tap, the page type it must open and the text it shows.
		Object[][] pages = { { R.id.artist, Constant.Pages.MEDIA_ARTIST, "Nora Vale" },
				{ R.id.album, Constant.Pages.MEDIA_ALBUM, "Quiet Harbour" }, { R.id.genre, Constant.Pages.MEDIA_GENRE, "Jazz" } };
		for (Object[] page : pages) {
			assertEquals(page[2], text(menu, (Integer) page[0]));
			click(menu, (Integer) page[0]);
			assertEquals(page[1], opened(menu, NewWindowActivity.class).getIntent().getSerializableExtra("EXTRA_PAGE"));
		}
		click(menu, R.id.share);
		// Share starts a chooser whose wrapped intent is an ACTION_SEND with the song title as its
		// subject.
		Intent share = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Blue Lantern", share.getStringExtra(Intent.EXTRA_SUBJECT));
		click(menu, R.id.delete);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The song exists before the confirm, and afterwards it is gone from both MediaStore and
		// the page.
		assertTrue(song("Blue Lantern").getId() != null);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Stage.settle();
		assertEquals(null, song("Blue Lantern").getId());
		assertFalse(rows(main).contains("Blue Lantern"));
	}

}
