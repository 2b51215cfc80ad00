/*
 * Robolectric tests of bookmarks. They cover adding a bookmark from a detail page through a
 * confirm dialog and listing bookmarks by source in a spinner. They also cover filtering by name,
 * opening a bookmark's page again, keeping two bookmark lists on one screen apart, and editing
 * single rows through the provider's numbered uri. A bookmark is stored as a page type, a name and
 * an id. The tests seed bookmarks either through the UI or directly with MySql.addToBookmark.
 */
package com.talronex.music.bookmarks;

import static com.talronex.music.Steps.launch;
import static com.talronex.music.Steps.next;
import static com.talronex.music.Steps.open;
import static com.talronex.music.Steps.pick;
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
import android.app.Fragment;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.talronex.music.R;
import com.talronex.music.base.NewWindowActivity;
import com.talronex.music.db.MyProvider;
import com.talronex.music.db.MySql;
import com.talronex.music.model.Constant.Pages;
import com.talronex.music.model.Track;
import com.talronex.music.stub.Stage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Stage.setUp();
	}

	@After
	public void tearDown() {
		Stage.tearDown();
	}

	@Test
	public void bookmarkButtonAsksAddsTheShownPageAndIsGoneWhenItOpensAgain() {
		Activity main = pick(launch(), R.id.menuBookmark);
		// Each entry holds a page type, the id of what that page shows, and the name expected in
		// the dialog and in the list.
		Object[][] pages = { { Pages.MEDIA_ARTIST, "3", "Nora Vale" }, { Pages.MEDIA_GENRE, "Jazz", "Jazz" },
				{ Pages.JAM_ALBUM, "301", "Glass Orbit" }, { Pages.SC_USER, "501", "dj_marlo" },
				{ Pages.SC_GROUP, "601", "Late Night Beats" } };
		for (Object[] p : pages) {
			// the row of an artist, album, genre, user or group, as the lists hand it on
			Track t = new Track();
			// The id goes into the track, artist and album id fields, and the name goes into all
			// three name fields, so whichever fields a page type reads hold the same values.
			t.setId((String) p[1]);
			t.setArtistId((String) p[1]);
			t.setAlbumId((String) p[1]);
			t.setName((String) p[2]);
			t.setArtistName((String) p[2]);
			t.setAlbumName((String) p[2]);
			Intent intent = new Intent(main, NewWindowActivity.class).putExtra("EXTRA_PAGE", (Pages) p[0])
					.putExtra("EXTRA_TRACK", t);
			View button = open(intent, NewWindowActivity.class).findViewById(R.id.bookmarkButton);
			assertEquals(View.VISIBLE, button.getVisibility());
			button.performClick();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Add to bookmarks: " + p[2] + " ?", shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Stage.settle();
			// Confirming hides the button at once on the same page.
			assertEquals(View.GONE, button.getVisibility());
			// A freshly opened copy of the page hides the button too, so the hidden state comes
			// from the stored bookmark and not from the clicked view.
			assertEquals(View.GONE, open(intent, NewWindowActivity.class).findViewById(R.id.bookmarkButton).getVisibility());
		}
		select(main, R.id.spinnerLayout, 3);
		// Position 3 lists every source sorted by name in case-sensitive order, so the lowercase
		// user name comes after all the capitalised names.
		assertEquals(Arrays.asList("Glass Orbit", "Jazz", "Late Night Beats", "Nora Vale", "dj_marlo"), rows(main));
	}

	@Test
	public void twoBookmarkListsOnOneScreenEachKeepTheirOwnRows() {
		// Seeds one bookmark per page type, named after the type and with its ordinal as id.
		for (Pages p : Pages.values()) MySql.addToBookmark(app, p, p.name(), "" + p.ordinal());
		Activity main = pick(launch(), R.id.menuBookmark);
		// A second list built with index 2, the spinner position that the later test shows holds
		// the phone media types, is added to the same activity.
		Bookmarks phone = Bookmarks.createInstance(2);
		main.getFragmentManager().beginTransaction().add(R.id.main, phone).commit();
		Stage.settle();
		// The bookmarks page already on screen keeps its own list in the conteiner view, showing
		// SoundCloud types. Neither list may pick up the other's rows.
		Fragment soundCloud = main.getFragmentManager().findFragmentById(R.id.conteiner);
		assertEquals(Arrays.asList("SC_ARTIST", "SC_GENRE", "SC_GROUP", "SC_USER"),
				rows((AbsListView) soundCloud.getView().findViewById(R.id.grid)));
		assertEquals(Arrays.asList("MEDIA_ALBUM", "MEDIA_ARTIST", "MEDIA_GENRE"),
				rows((AbsListView) phone.getView().findViewById(R.id.grid)));
	}

	@Test
	public void aBookmarksNumberedUriUpdatesAndDeletesThatBookmark() {
		ContentValues cv = new ContentValues();
		cv.put("id", "501");
		cv.put("name", "dj_marlo");
		cv.put("type", Pages.SC_USER.name());
		// The insert returns the new row's uri, and its id is appended to the base uri to address
		// just that row.
		Uri one = ContentUris.withAppendedId(MyProvider.BOOKMARK_URI,
				ContentUris.parseId(app.getContentResolver().insert(MyProvider.BOOKMARK_URI, cv)));
		// This second bookmark must survive the delete, which shows that only the numbered row is
		// removed.
		MySql.addToBookmark(app, Pages.MEDIA_GENRE, "Jazz", "Jazz");
		cv.put("name", "marlo");
		// Both update and delete report exactly one changed row.
		assertEquals(1, app.getContentResolver().update(one, cv, null, null));
		assertTrue(MySql.checkIfBookmarkExist(app, Pages.SC_USER, "marlo", "501"));
		assertEquals(1, app.getContentResolver().delete(one, null, null));
		assertFalse(MySql.checkIfBookmarkExist(app, Pages.SC_USER, "marlo", "501"));
		assertTrue(MySql.checkIfBookmarkExist(app, Pages.MEDIA_GENRE, "Jazz", "Jazz"));
	}

	@Test
	public void bookmarksListedBySourceFilteredByNameAndTappedOpenTheirPageAgain() {

		for (Pages p : Pages.values()) {
			// Genre bookmarks use their name as id, and the others get 10 plus their ordinal, so
			// the id 18 checked below is 10 plus the ordinal of SC_USER.
			MySql.addToBookmark(app, p, p.name(), p.name().endsWith("GENRE") ? p.name() : "" + (10 + p.ordinal()));
		}
		Activity main = pick(launch(), R.id.menuBookmark);
		// each source keeps its own page types; all keeps every one
		String[][] groups = { { "SC_ARTIST", "SC_GENRE", "SC_GROUP", "SC_USER" },
				{ "JAM_ALBUM", "JAM_ARTIST", "JAM_GENRE" }, { "MEDIA_ALBUM", "MEDIA_ARTIST", "MEDIA_GENRE" } };
		List<String> all = new ArrayList<String>();
		for (int i = 0; i < groups.length; i++) {
			// Spinner positions 0 to 2 select SoundCloud, Jamendo and phone media, and each list
			// is sorted by name.
			select(main, R.id.spinnerLayout, i);
			assertEquals(Arrays.asList(groups[i]), rows(main));
			all.addAll(Arrays.asList(groups[i]));
		}
		select(main, R.id.spinnerLayout, 3);
		Collections.sort(all);
		assertEquals(all, rows(main));

		select(main, R.id.spinnerLayout, 0);
		main.findViewById(R.id.filterButton).performClick();
		((TextView) main.findViewById(R.id.filterEdit)).setText("us");
		Stage.settle();
		assertEquals(Arrays.asList("SC_USER"), rows(main));
		tap(main, 0);
		// The tap starts a detail page that carries the bookmarked page type and a track rebuilt
		// from the stored id and name.
		Intent intent = next(main, NewWindowActivity.class);
		assertEquals(Pages.SC_USER, intent.getSerializableExtra("EXTRA_PAGE"));
		Track t = intent.getParcelableExtra("EXTRA_TRACK");
		assertEquals("18", t.getId());
		assertEquals("SC_USER", t.getName());
		// the page it opens is the bookmarked one: no button to add it again
		Activity page = open(intent, NewWindowActivity.class);
		assertEquals("SC_USER", text(page, R.id.logo));
		assertEquals(View.GONE, page.findViewById(R.id.bookmarkButton).getVisibility());
	}
}
