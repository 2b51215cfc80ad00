/*
 * Checks the local music screen against songs put into the MediaStore audio tables. It covers the
 * song list in each of its ten sort orders and under the title filter, the artist and album grids,
 * the genre tags, and the genre scan that SetupService runs. Songs come either from song, which
 * sets every sortable column from a small rank, or from Stage.addSong. Every test inserts its data
 * first and then launches the page with the wanted list type stored as a preference. tearDown
 * clears any AsyncTask executor override before calling Stage.tearDown.
 */
package com.talronex.music.music;

import static com.talronex.music.Steps.opened;
import static com.talronex.music.Steps.rows;
import static com.talronex.music.Steps.select;
import static com.talronex.music.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talronex.music.R;
import com.talronex.music.Steps;
import com.talronex.music.app.MyApp;
import com.talronex.music.app.MySettings;
import com.talronex.music.base.NewWindowActivity;
import com.talronex.music.service.SetupService;
import com.talronex.music.stub.Stage;
import com.talronex.music.util.MyUtils;
import com.talronex.music.views.TagGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Stage.setUp();
	}

	@After
	public void tearDown() {
		// Clearing the override here means a test that fails before its own reset does not leave a
		// paused executor for later tests.
		ShadowPausedAsyncTask.overrideExecutor(null);
		Stage.tearDown();
	}

	/** A song with its own date added, length, year and size (ranks 1..4). */
	private void song(String title, int added, int length, int year, int size) {
		// Each rank becomes a distinct value, and a higher rank means newer, longer, later or
		// bigger. For example, added 2 gives date_added 1600000200, length 3 gives 180000 ms, year
		// 4 gives 2004 and size 1 gives 1000000 bytes. Artist and album are fixed, so only the
		// title and the ranks tell songs apart.
		ContentValues v = new ContentValues();
		v.put("title", title);
		v.put("artist", "Ann");
		v.put("album", "North");
		// _data gives each row its own file path.
		v.put("_data", "/sdcard/Music/" + title + ".mp3");
		v.put("date_added", 1600000000 + added * 100);
		v.put("duration", length * 60000);
		v.put("year", 2000 + year);
		v.put(MediaStore.Audio.Media.SIZE, size * 1000000);
		app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
	}

	/**
	 * The list type is written to the spinner's preference before launch so that the page opens on
	 * it.
	 */
	private Activity launch(int type) {
		MyUtils.putPrefInt(app, "SPINNER_POSITION_TYPE_MUSIC", type);
		return Steps.launch(2);
	}

	/**
	 * Joins the first letter of each shown row, so one string such as ABCD states a whole order.
	 */
	private static String initials(Activity activity) {
		StringBuilder sb = new StringBuilder();
		for (String title : rows(activity)) {
			sb.append(title.charAt(0));
		}
		return sb.toString();
	}

	@Test
	public void songsListInEachSortOrderAndTheFilterNarrowsByTitle() {
		song("Amber", 1, 4, 1, 2);
		song("Blue Moon", 4, 1, 3, 3);
		song("Cold", 2, 2, 2, 1);
		song("Dusk Moon", 3, 3, 4, 4);
		// a ringtone: not music, so in neither the list nor its filter
		ContentValues tone = new ContentValues();
		tone.put("title", "Moon Chime");
		tone.put("artist", "Ann");
		tone.put("album", "North");
		tone.put("is_music", 0);
		app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, tone);
		Activity activity = launch(0);
		// title A-Z, Z-A, newest, oldest, shortest, longest, year new/old, size small/big
		String[] orders = { "ABCD", "DCBA", "BDCA", "ACDB", "BCDA", "ADCB", "DBCA", "ACBD", "CABD", "DBAC" };
		// The spinner must offer exactly these ten orders and no more.
		assertEquals(10, ((Spinner) activity.findViewById(R.id.spinnerSort)).getCount());
		for (int i = 0; i < orders.length; i++) {
			select(activity, R.id.spinnerSort, i);
			assertEquals("sort " + i, orders[i], initials(activity));
		}
		// The filter is applied after the last sort, size big, so Dusk Moon stays ahead of Blue
		// Moon. The lowercase text moon also matches Moon, and Stage.settle lets the filtering
		// finish.
		activity.findViewById(R.id.filterButton).performClick();
		((TextView) activity.findViewById(R.id.filterEdit)).setText("moon");
		Stage.settle();
		assertEquals(Arrays.asList("Dusk Moon", "Blue Moon"), rows(activity));
	}

	@Test
	public void artistAndAlbumGridsInTheLayoutSettingOpenTheirSongs() {
		Stage.addSong("Apple", "Ann", "North", null, 60);
		Stage.addSong("Birch", "Ann", "South", null, 60);
		Stage.addSong("Cedar", "Bo", "West", null, 60);
		Stage.addSong("Dune", "Bo", "West", null, 60);
		// MySettings.init runs again so that the new music_layout value takes effect before
		// launch, and the grid must then show 4 columns.
		MyUtils.putPrefInt(app, "music_layout", 3);
		MySettings.instance.init((MyApp) app);
		// Each case holds the list type, the cell to tap, and then the songs its page must list.
		// Type 1 groups by artist and type 2 by album.
		String[][] cases = { { "1", "Bo", "Cedar", "Dune" }, { "2", "South", "Birch" } };
		for (String[] c : cases) {
			Activity activity = launch(Integer.parseInt(c[0]));
			GridView grid = (GridView) activity.findViewById(R.id.grid);
			assertEquals(4, grid.getNumColumns());
			List<String> cells = rows(activity);
			// There are two artists, Ann and Bo, but three albums, North, South and West.
			assertEquals(c[0].equals("1") ? 2 : 3, cells.size());
			// The cell is found by its name because the grid's order is not asserted.
			int at = cells.indexOf(c[1]);
			tap(activity, at);
			Activity page = opened(activity, NewWindowActivity.class);
			assertEquals(Arrays.asList(c).subList(2, c.length), rows(page));
		}
	}

	@Test
	public void genreTagsAfterTheScanEachOnceSortedOpenTheirSongs() {
		Stage.addSong("Riff", "Ann", "North", "Rock", 60);
		Stage.addSong("Swing", "Ann", "North", "Jazz", 60);
		Stage.addSong("Anthem", "Bo", "West", "Rock", 60);
		Stage.addSong("Delta", "Bo", "West", "Blues", 60);
		Activity activity = launch(0);
		// Type spinner position 3 shows the genres as tags.
		select(activity, R.id.spinnerType, 3);
		TagGroup tags = (TagGroup) activity.findViewById(R.id.tag_group);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < tags.getChildCount(); i++) {
			names.add(((TextView) tags.getChildAt(i)).getText().toString());
		}
		// Rock is on two songs but appears once, and the tags come in alphabetical order, so child
		// 2 is Rock.
		assertEquals(Arrays.asList("Blues", "Jazz", "Rock"), names);
		tags.getChildAt(2).performClick();
		Activity rock = opened(activity, NewWindowActivity.class);
		assertEquals(Arrays.asList("Anthem", "Riff"), rows(rock));
		// the list's type-to-filter keeps to the genre: Swing matches "n" too but is Jazz
		((AbsListView) rock.findViewById(R.id.grid)).setFilterText("n");
		Stage.settle();
		assertEquals(Arrays.asList("Anthem"), rows(rock));
	}

	@Test
	public void songListWaitsWithItsProgressBarUntilTheScanEnds() {
		Stage.addSong("Riff", "Ann", "North", "Rock", 60);
		// The paused executor holds the scan's task, so SetupService still reports the genre scan
		// as running while the page is open.
		PausedExecutorService held = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(held);
		Activity activity = launch(0);
		assertTrue(SetupService.isRunningGenre());
		// A sort change during the scan must show the progress bar and leave the grid without an
		// adapter.
		select(activity, R.id.spinnerSort, 1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
		assertNull(((AbsListView) activity.findViewById(R.id.grid)).getAdapter());
		// The override is cleared first, then the held work runs and Stage.settle lets the page
		// react to the end of the scan.
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.runAll();
		Stage.settle();
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
		assertEquals(Arrays.asList("Riff"), rows(activity));
	}

	@Test
	public void scanMapsSongsToGenresSkipsEmptyGenresAndBroadcastsDone() {
		// addSong returns the song's id, and the genre map is keyed by that id as a string.
		long riff = Stage.addSong("Riff", "Ann", "North", "Rock", 60);
		long swing = Stage.addSong("Swing", "Ann", "North", "Jazz", 60);
		Stage.addSong("Plain", "Bo", "West", null, 60);
		// This genre row has no songs and must not appear in the map.
		ContentValues empty = new ContentValues();
		empty.put("name", "Empty");
		app.getContentResolver().insert(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, empty);
		launch(0);
		HashMap<String, String> expected = new HashMap<String, String>();
		expected.put(String.valueOf(riff), "Rock");
		expected.put(String.valueOf(swing), "Jazz");
		// Plain has no genre and Empty has no songs, so exactly two entries remain.
		assertEquals(expected, MyApp.getInstance().getGenreMap());
		assertFalse(SetupService.isRunningGenre());
		// Only broadcasts with the main action are counted, and among them exactly one
		// ACTION_SCAN_DONE is allowed.
		List<String> actions = new ArrayList<String>();
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.talronex.music.service.BROADCAST_MAIN".equals(sent.getAction())) {
				actions.add(sent.getStringExtra("EXTRA_ACTION"));
			}
		}
		assertEquals(Arrays.asList("com.talronex.music.service.ACTION_SCAN_DONE"), actions);
	}
}
