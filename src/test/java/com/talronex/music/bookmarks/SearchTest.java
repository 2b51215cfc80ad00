/*
 * Robolectric tests of the search page across its three sources, with the phone songs loaded
 * before each test. enter sets the source spinner, the mode radio, the genre and the query. search
 * also presses the button, lets the work finish and sorts the rows, so results compare regardless
 * of order. Further tests check that a result is dropped when the app is left mid-search, that
 * earlier queries come back as suggestions, and that a voice result can be picked from a chooser.
 */
package com.talronex.music.bookmarks;

import static com.talronex.music.Steps.click;
import static com.talronex.music.Steps.launch;
import static com.talronex.music.Steps.pick;
import static com.talronex.music.Steps.rows;
import static com.talronex.music.Steps.select;
import static com.talronex.music.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talronex.music.R;
import com.talronex.music.base.MainActivity;
import com.talronex.music.stub.Stage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() {
		Stage.setUp();
		Stage.loadSongs();
	}

	@After
	public void tearDown() {
		Stage.tearDown();
	}

	/** Sets the source, mode (radio), genre (a label of the genre spinner) and query to search. */
	private static void enter(Activity a, int source, int radio, String genre, String query) {
		select(a, R.id.spinnerType, source);
		a.findViewById(radio).performClick();
		Spinner genres = (Spinner) a.findViewById(R.id.spinnerSort);
		// Scans the genre spinner for an item equal to the label and selects it. A null genre
		// leaves the spinner as it was, and a label that is not found selects nothing.
		for (int i = 0; genre != null && i < genres.getCount(); i++) {
			if (genre.equals(genres.getItemAtPosition(i))) select(a, R.id.spinnerSort, i);
		}
		((TextView) a.findViewById(R.id.searchEdit)).setText(query);
	}

	/** Searches as entered and returns the rows found, sorted. */
	private static List<String> search(Activity a, int source, int radio, String genre, String query) {
		enter(a, source, radio, genre, query);
		click(a, R.id.searchButton);
		List<String> rows = rows(a);
		Collections.sort(rows);
		return rows;
	}

	@Test
	public void eachSourceFindsSongsOfTheGenreArtistsOrUsersAndAlbums() {
		Activity a = pick(launch(), R.id.menuSearch);
		// SoundCloud matches the title or the user's name
		assertEquals(Arrays.asList("Broken Compass", "Loud Windows", "Tidal"), search(a, 0, R.id.radioSong, "Rock", "d"));
		assertEquals(Arrays.asList("lowtide"), search(a, 0, R.id.radioArtist, null, "low"));
		// SoundCloud has no album search, so its album radio is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.radioAlbum).getVisibility());
		// Jamendo matches the song, artist or album name
		assertEquals(Arrays.asList("Night Drive", "Orbit Line", "Slow Satellite", "Static Bloom"),
				search(a, 1, R.id.radioSong, "electronic", "o"));
		assertEquals(Arrays.asList("Harbor Kids"), search(a, 1, R.id.radioArtist, null, "harb"));
		assertEquals(Arrays.asList("Paper Boats"), search(a, 1, R.id.radioAlbum, null, "paper"));
		assertEquals(Arrays.asList("Blue Lantern", "Salt Road"), search(a, 2, R.id.radioSong, "Jazz", "a"));
		assertEquals(Arrays.asList("Circuit Garden", "Engine Heart"), search(a, 2, R.id.radioSong, "Any genre", "ar"));
		assertEquals(Arrays.asList("Kito Marsh"), search(a, 2, R.id.radioArtist, null, "kito"));
		assertEquals(Arrays.asList("Night Market"), search(a, 2, R.id.radioAlbum, null, "night"));
		// Clears earlier toasts so that the message checked comes from this empty search.
		ShadowToast.reset();
		assertEquals(0, search(a, 2, R.id.radioSong, "Rock", "Rain").size());
		assertEquals("Nothing found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingTheAppWhileAGenreSearchRunsDropsItsResult() {
		// The activity is built by hand instead of with launch, and the search button is clicked
		// directly instead of through click. This way no settle runs before the activity is
		// destroyed, and the search is still pending.
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		Stage.deliverServices();
		Activity a = pick(app.get(), R.id.menuSearch);
		enter(a, 2, R.id.radioSong, "Rock", "Rain");
		a.findViewById(R.id.searchButton).performClick();
		// Runs only the fragment transactions the click queued, not the search's own work.
		a.getFragmentManager().executePendingTransactions();
		app.pause().stop().destroy();
		ShadowToast.reset();
		// Lets the pending search finish after destroy; no toast means its result was dropped.
		Stage.settle();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void aSearchedQueryIsOfferedAgainAsYouType() {

		Activity a = pick(launch(), R.id.menuSearch);
		// A completed search stores its query for later suggestions.
		search(a, 2, R.id.radioSong, null, "Tide");
		AutoCompleteTextView edit = (AutoCompleteTextView) a.findViewById(R.id.searchEdit);
		edit.setText("ti");
		Stage.settle();
		CursorAdapter offered = (CursorAdapter) edit.getAdapter();
		assertEquals(1, offered.getCount());
		// Typing "ti" offers exactly the one stored query, and convertToString yields the text the
		// field would take.
		assertEquals("Tide", offered.convertToString((Cursor) offered.getItem(0)).toString());
	}

	@Test
	public void theVoiceResultsOpenAChooserWhosePickIsSearched() {
		Activity a = pick(launch(), R.id.menuSearch);
		select(a, R.id.spinnerType, 2);
		a.findViewById(R.id.voiceButton).performClick();
		// The voice button starts speech recognition for a result, and the test answers it with
		// two candidate phrases.
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		ArrayList<String> heard = new ArrayList<String>(Arrays.asList("salt rod", "Salt Road"));
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		Stage.settle();
		AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) shadowOf(chooser).getView();
		assertEquals(2, list.getCount());
		// Picking the second entry closes the chooser, puts that phrase in the field, and searches
		// the phone's songs for it.
		list.performItemClick(null, 1, 1);
		Stage.settle();
		assertFalse(chooser.isShowing());
		assertEquals("Salt Road", text(a, R.id.searchEdit));
		assertEquals(Arrays.asList("Salt Road"), rows(a));
	}
}
