/*
 * Robolectric tests that open the settings screen from the main screen's menu, change one setting,
 * then check a newly launched main screen and the stored value. Each test starts from Stage.setUp
 * and ends with Stage.tearDown. restart() wipes the static fields of MySettings and MyTheme and
 * has both read the stored values again, so an assertion made after it holds only if the setting
 * was written, not just kept in memory.
 */
package com.talronex.music.settings;

import static com.talronex.music.Steps.launch;
import static com.talronex.music.Steps.next;
import static com.talronex.music.Steps.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.talronex.music.R;
import com.talronex.music.app.MyApp;
import com.talronex.music.app.MySettings;
import com.talronex.music.app.MyTheme;
import com.talronex.music.base.MainActivity;
import com.talronex.music.base.SettingsActivity;
import com.talronex.music.stub.Stage;
import com.talronex.music.util.MyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The running application as MyApp, used to write preferences and read colours; restart()
	 * passes it to the init calls.
	 */
	private MyApp app;

	@Before
	public void setUp() {
		// Stage.setUp leaves the media store empty, so the tests that need album rows call
		// Stage.loadSongs themselves.
		Stage.setUp();
		app = (MyApp) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Destroys the services left running and stops the server, so the next test's setUp starts
		// with none.
		Stage.tearDown();
	}

	/** From the app's start: logo, Settings, then the activity the menu started. */
	private SettingsActivity openSettings() {
		MainActivity main = launch();
		main.findViewById(R.id.logoSection).performClick();
		main.findViewById(R.id.menuSettings).performClick();
		// Robolectric only records the started activity, so it is built here from the intent
		// next() returns, and setup() takes it through create, start and resume.
		return Robolectric.buildActivity(SettingsActivity.class, next(main, SettingsActivity.class)).setup().get();
	}

	/** The app's start-up reading of the stored values, after the statics were lost. */
	private void restart() {
		// Values unlike any stored choice (layout -1, theme 0), so the later assertions of 4 and 5
		// can only come from init reading what was stored.
		MySettings.layoutMusic = -1;
		MySettings.isPortraitMode = MySettings.isSleepMode = MySettings.isNoImagesMode = false;
		MyTheme.play = MyTheme.currentColor = MyTheme.currentThemeInt = 0;
		MySettings.instance.init(app);
		MyTheme.init(app);
	}

	private static int resId(ImageView v) {
		// The shadow keeps the resource id a drawable was inflated from, so icons are compared by
		// id, not by pixels.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void themeColoursPlayerBarAndSurvivesRestart() {
		SettingsActivity settings = openSettings();
		// Position 1 is the theme in use before any change; position 5 is the one the red icons
		// and colour below belong to.
		assertEquals(1, ((Spinner) settings.findViewById(R.id.settingsTheme)).getSelectedItemPosition());
		select(settings, R.id.settingsTheme, 5);

		// A new main screen reads the theme while it is created, so the red play and shuffle
		// icons, title colour and seek bar drawables show the choice reached it.
		MainActivity main = launch();
		assertEquals(R.drawable.ic_play_red, resId((ImageView) main.findViewById(R.id.play)));
		assertEquals(R.drawable.ic_shuffle_red, resId((ImageView) main.findViewById(R.id.shuffle)));
		assertEquals(app.getResources().getColor(R.color.red),
				((TextView) main.findViewById(R.id.titleSong)).getCurrentTextColor());
		SeekBar seek = (SeekBar) main.findViewById(R.id.seekBar);
		assertEquals(R.drawable.red_scrubber_progress_horizontal_holo_light,
				shadowOf(seek.getProgressDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.red_scrubber_control_selector_holo_light,
				shadowOf(seek.getThumb()).getCreatedFromResId());

		restart();
		assertEquals(5, MyTheme.currentThemeInt);
		// init derives the play icon from the stored theme number: 5 gives ic_play_red.
		assertEquals(R.drawable.ic_play_red, MyTheme.play);
	}

	@Test
	public void musicLayoutSetsArtistAndAlbumColumns() {
		Stage.loadSongs();
		SettingsActivity settings = openSettings();
		// Position 2 is the layout in use before any change.
		assertEquals(2, ((Spinner) settings.findViewById(R.id.settingsLayoutMusic)).getSelectedItemPosition());
		select(settings, R.id.settingsLayoutMusic, 4);
		// leaving after a change opens the main screen anew
		settings.onBackPressed();
		assertEquals(MainActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// Stored type position 1 makes the main screen open on that type; switching to 2 below
		// must keep the same column count.
		MyUtils.putPrefInt(app, "SPINNER_POSITION_TYPE_MUSIC", 1);
		MainActivity main = launch(2);
		// Layout choice 4 gives five columns, on both spinner types checked here.
		assertEquals(5, ((GridView) main.findViewById(R.id.grid)).getNumColumns());
		select(main, R.id.spinnerType, 2);
		assertEquals(5, ((GridView) main.findViewById(R.id.grid)).getNumColumns());

		restart();
		assertEquals(4, MySettings.layoutMusic);
	}

	@Test
	public void portraitKeepScreenOnAndNoImagesApplyToNextScreenAndSurviveRestart() {
		Stage.loadSongs();
		MyUtils.putPrefInt(app, "SPINNER_POSITION_TYPE_MUSIC", 2);
		// Before the change, the first album cell shows a decoded bitmap, the baseline that the
		// no-images setting must replace.
		assertTrue(firstArt(launch(2)) instanceof BitmapDrawable);

		SettingsActivity settings = openSettings();
		// Each box must start unchecked; one click turns it on and the setting is stored.
		for (int id : new int[] { R.id.settingsPortrait, R.id.settingsSleep, R.id.settingsNoImages }) {
			CheckBox box = (CheckBox) settings.findViewById(id);
			assertFalse(box.isChecked());
			box.performClick();
		}
		// Restarting before the launch means the new screen sees only what the three boxes stored.
		restart();
		MainActivity main = launch();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
		assertTrue((main.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// With images off, the cell shows the ic_album resource instead of a bitmap.
		assertEquals(R.drawable.ic_album, shadowOf(firstArt(main)).getCreatedFromResId());
		// A fresh settings screen reads the stored value back into its box.
		assertTrue(((CheckBox) openSettings().findViewById(R.id.settingsNoImages)).isChecked());
	}

	/** The first image shown in the albums grid's first cell. */
	private static android.graphics.drawable.Drawable firstArt(Activity main) {
		GridView grid = (GridView) main.findViewById(R.id.grid);
		// Without a measure and layout the grid creates no child views and getChildAt(0) gives
		// null; measure(0, 0) passes unspecified specs, and layout then gives a 480 by 800 area.
		grid.measure(0, 0);
		grid.layout(0, 0, 480, 800);
		return findImage((ViewGroup) grid.getChildAt(0)).getDrawable();
	}

	private static ImageView findImage(ViewGroup g) {
		// Depth-first in child order: the first ImageView that has a drawable wins, ImageViews
		// without one are passed over, and null comes back when the subtree has none.
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
				return (ImageView) v;
			}
			if (v instanceof ViewGroup && findImage((ViewGroup) v) != null) {
				return findImage((ViewGroup) v);
			}
		}
		return null;
	}
}
