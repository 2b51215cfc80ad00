/*
 * Robolectric tests of the main screen. They check which page fragment shows at start and after
 * each menu pick, that the settings entry starts an activity instead of switching the page, that
 * the last pick is remembered across a restart, and that back closes the player bar before it
 * finishes the activity.
 */
package com.talronex.music.base;

import static com.talronex.music.Steps.launch;
import static com.talronex.music.Steps.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.talronex.music.R;
import com.talronex.music.bookmarks.MainBookmarks;
import com.talronex.music.favorite.MainFavorite;
import com.talronex.music.jamendo.MainJam;
import com.talronex.music.music.MainMusic;
import com.talronex.music.search.MainSearch;
import com.talronex.music.soundcloud.MainSC;
import com.talronex.music.stub.Stage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * PAGES and ENTRIES are parallel arrays: index i is both the page saved as SELECTED_PAGE value
	 * i and the page shown by the i-th menu entry.
	 */
	private static final Class<?>[] PAGES = { MainSC.class, MainJam.class, MainMusic.class,
			MainFavorite.class, MainBookmarks.class, MainSearch.class };
	private static final int[] ENTRIES = { R.id.menuSC, R.id.menuJam, R.id.menuMusic,
			R.id.menuFavorite, R.id.menuBookmark, R.id.menuSearch };

	@Before
	public void setUp() {
		Stage.setUp();
	}

	@After
	public void tearDown() {
		Stage.tearDown();
	}

	/**
	 * Returns the class of the fragment that currently fills the main container.
	 */
	private static Class<?> page(Activity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.main).getClass();
	}

	@Test
	public void launcherOpensThePageSavedUnderSelectedPage() {
		// A plain launch opens SoundCloud, the same page that value 0 opens.
		assertEquals(MainSC.class, page(launch()));
		for (int i = 0; i < PAGES.length; i++) {
			assertEquals(PAGES[i], page(launch(i)));
		}
	}

	@Test
	public void eachMenuEntryShowsItsPageAndSettingsOpensItsActivity() {
		MainActivity activity = launch();
		for (int i = 0; i < ENTRIES.length; i++) {
			pick(activity, ENTRIES[i]);
			assertEquals(PAGES[i], page(activity));
			assertEquals(View.GONE, activity.findViewById(R.id.conteinerSubmenu).getVisibility());
		}
		// Clears earlier starts so that the next started activity read below is the one that
		// settings caused.
		shadowOf(activity).clearNextStartedActivities();
		pick(activity, R.id.menuSettings);
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Settings leaves the last shown page, search, in place.
		assertEquals(MainSearch.class, page(activity));
	}

	@Test
	public void bookmarksPageIsShownAgainAfterARestart() {
		pick(launch(), R.id.menuBookmark);
		// The second launch saves no page, so only the earlier pick can make it open on bookmarks.
		assertEquals(MainBookmarks.class, page(launch()));
	}

	@Test
	public void firstBackPressOnlyClosesThePlayerBar() {
		MainActivity activity = launch();
		activity.findViewById(R.id.switchPlayerBar).performClick();
		assertEquals(View.VISIBLE, activity.getPlayerBar().getVisibility());
		activity.onBackPressed();
		assertEquals(View.GONE, activity.getPlayerBar().getVisibility());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
