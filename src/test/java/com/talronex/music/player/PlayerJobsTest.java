/*
 * Exercises the player through its screens: tapping a song, the bar's buttons and seek bars, what
 * happens at a track's end in each mode, the notification, the queue screen and the home-screen
 * widget. setUp adds three songs of 30, 40 and 50 seconds, launches the page and records the row
 * titles. Tests then refer to songs by their shown position. Every MediaPlayer created is
 * collected, and the newest one is taken as the current player. Clicks and taps are followed by
 * Stage.deliverServices. Time passes by idling the paused main looper for a given number of
 * milliseconds.
 */
package com.talronex.music.player;

import static com.talronex.music.Steps.launch;
import static com.talronex.music.Steps.rows;
import static com.talronex.music.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talronex.music.R;
import com.talronex.music.app.MyApp;
import com.talronex.music.app.MyTheme;
import com.talronex.music.layout.TracksListActivity;
import com.talronex.music.player_music.MyPlayerEngine;
import com.talronex.music.player_music.MyPlayerService;
import com.talronex.music.player_music.MyPlaylist;
import com.talronex.music.player_music.MyPlaylist.PlaylistPlaybackMode;
import com.talronex.music.stub.Stage;
import com.talronex.music.views.PlayerWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The player's jobs, from the app's start on the Phone page with three songs. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

	/**
	 * These are parallel lists by index: Alpha is by Ann in Rock, Beta by Bob in Jazz and Gamma by
	 * Cid in Rock.
	 */
	private static final List<String> NAMES = List.of("Alpha", "Beta", "Gamma"), ARTISTS = List.of("Ann", "Bob", "Cid"),
			GENRES = List.of("Rock", "Jazz", "Rock");
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The create listener fills this list with each MediaPlayer in the order it was created.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	/**
	 * The row titles as the page shows them at launch, used as the order that every test refers
	 * to.
	 */
	private final List<String> rows = new ArrayList<String>();
	private Activity main;

	@Before
	public void setUp() {
		Stage.setUp();
		// The listener is registered before launch so that every player the app creates is
		// recorded.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		for (int i = 0; i < 3; i++)
			Stage.addSong(NAMES.get(i), ARTISTS.get(i), "North", GENRES.get(i), len(NAMES.get(i)));
		main = launch(2);
		rows.addAll(rows(main));
	}

	@After
	public void tearDown() {
		Stage.tearDown();
	}

	/** Alpha 30 s, Beta 40 s, Gamma 50 s. */
	private static int len(String name) {
		return 30 + 10 * NAMES.indexOf(name);
	}

	private void tapSong(int row) {
		ListView grid = (ListView) main.findViewById(R.id.grid);
		// The row view comes from the adapter so that the click carries a real view, and both
		// position and id are the row index.
		grid.performItemClick(grid.getAdapter().getView(row, null, grid), row, row);
		Stage.deliverServices();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		Stage.deliverServices();
	}

	private static void play(double seconds) {
		// Advances the main looper's clock and runs every posted callback that falls due, such as
		// progress updates and completion. play(0) only runs what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	private static MyPlayerEngine engine() {
		return MyApp.getInstance().getPlayerEngine();
	}

	private static String playing() {
		return engine().getPlaylist().getSelectedTrack().getName();
	}

	private ShadowMediaPlayer player() {
		// The newest MediaPlayer is treated as the one now in use.
		return shadowOf(players.get(players.size() - 1));
	}

	private String bar(int id) {
		// Searches the whole window's view tree for the bar's text.
		return text(main.getWindow().getDecorView(), id);
	}

	private int icon(int id) {
		// Identifies an icon by the drawable resource it was created from, so it can be compared
		// with MyTheme's ids.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tappingASongPlaysTheListFromItWrappingRoundAndTheBarShowsIt() {
		tapSong(1);
		MyPlaylist pl = engine().getPlaylist();
		List<String> order = new ArrayList<String>();
		for (int i = 0; i < pl.size(); i++)
			order.add(pl.get(i).getName());
		// Tapping row 1 queues from that row to the end and then the rows before it, giving 1, 2,
		// 0.
		assertEquals(List.of(rows.get(1), rows.get(2), rows.get(0)), order);
		assertTrue(engine().isPlaying());
		assertEquals(DataSource.toDataSource(pl.getSelectedTrack().getStreamUrl()), player().getDataSource());

		// After 2.5 s the clock shows 0:02. The full time is 0: followed by the length, which lies
		// between 30 and 50, so Beta would show 0:40.
		play(2.5);
		int song = NAMES.indexOf(rows.get(1));
		assertEquals(rows.get(1), bar(R.id.titleSong));
		assertEquals(ARTISTS.get(song), bar(R.id.artistSong));
		assertEquals(GENRES.get(song), bar(R.id.genreSong));
		assertEquals("0:02", bar(R.id.currentTime));
		assertEquals("0:" + len(rows.get(1)), bar(R.id.fullTime));
		// While a song plays, the play button shows the pause icon.
		assertEquals(MyTheme.pause, icon(R.id.play));
	}

	@Test
	public void playerBarButtonsDriveThePlayer() {
		tapSong(0);
		click(R.id.play);
		assertFalse(engine().isPlaying());
		assertEquals(MyTheme.play, icon(R.id.play));
		click(R.id.play);
		assertTrue(engine().isPlaying());
		// In normal mode, next moves from row 0 to row 1, the first prev returns to row 0, and the
		// second prev stays on row 0 instead of wrapping.
		click(R.id.next);
		assertEquals(rows.get(1), bar(R.id.titleSong));
		click(R.id.prev);
		click(R.id.prev);
		assertEquals(rows.get(0), bar(R.id.titleSong));

		SeekBar seek = (SeekBar) main.findViewById(R.id.seekBar);
		// Progress 20 followed by the stop-tracking callback seeks to 20000 ms, so the seek bar
		// counts seconds.
		seek.setProgress(20);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		play(0);
		assertEquals(20000, player().getCurrentPositionRaw());
		// After 1.5 s the clock reads 0:20 or 0:21, depending on when the update ran.
		play(1.5);
		assertTrue(bar(R.id.currentTime).matches("0:2[01]"));

		((SeekBar) main.findViewById(R.id.volumSeekBar)).setProgress(40);
		// Progress 40 gives a left volume of 0.4, so the volume bar runs from 0 to 100.
		assertEquals(0.4f, player().getLeftVolume(), 0.001);
		// The sound button opens the soundSec panel, and its soundImage mutes the player to 0 and
		// switches the bar icon to soundOff.
		click(R.id.sound);
		assertEquals(View.VISIBLE, main.findViewById(R.id.soundSec).getVisibility());
		click(R.id.soundImage);
		assertEquals(0f, player().getLeftVolume(), 0.001);
		assertEquals(MyTheme.soundOff, icon(R.id.sound));

		// Each row holds the button clicked, the expected shuffle icon and the expected repeat
		// icon, and modes holds the mode after that click. Shuffle and repeat toggle
		// independently, so shuffle, repeat, shuffle, repeat walks through SHUFFLE,
		// SHUFFLE_AND_REPEAT, REPEAT and NORMAL.
		int[][] steps = { { R.id.shuffle, R.drawable.ic_shuffle_active, MyTheme.repeat },
				{ R.id.repeat, R.drawable.ic_shuffle_active, R.drawable.ic_repeat_active },
				{ R.id.shuffle, MyTheme.shuffle, R.drawable.ic_repeat_active },
				{ R.id.repeat, MyTheme.shuffle, MyTheme.repeat } };
		PlaylistPlaybackMode[] modes = { PlaylistPlaybackMode.SHUFFLE, PlaylistPlaybackMode.SHUFFLE_AND_REPEAT,
				PlaylistPlaybackMode.REPEAT, PlaylistPlaybackMode.NORMAL };
		for (int i = 0; i < steps.length; i++) {
			click(steps[i][0]);
			assertEquals(modes[i], engine().getPlaybackMode());
			assertEquals(steps[i][1], icon(R.id.shuffle));
			assertEquals(steps[i][2], icon(R.id.repeat));
		}
	}

	@Test
	public void withNothingLoadedTheBarOpensNothingAndPlayStartsNoEmptyForegroundNotification() {
		click(R.id.menuPlayerButton);
		// No song has been tapped yet, so the cover must open nothing, and play must neither start
		// the engine nor post a foreground notification.
		click(R.id.imageSong);
		assertNull(shadowOf(main).getNextStartedActivity());
		click(R.id.play);
		assertFalse(engine().isPlaying());
		assertNull(shadowOf(MyPlayerService.sInstance).getLastForegroundNotification());
	}

	@Test
	public void atATracksEndTheNextPlaysAsTheModeSays() {
		tapSong(1);
		// Half a second past Beta's length lets completion fire, and in normal mode the queue
		// moves on from row 1 to row 2 and keeps playing.
		play(len(rows.get(1)) + 0.5);
		assertEquals(rows.get(2), playing());
		assertTrue(engine().isPlaying());
		// The queue is rows 1, 2, 0, so next selects row 0, the last in the queue. When row 0
		// ends, playback stops there and the play icon returns.
		click(R.id.next);
		play(len(rows.get(0)) + 0.5);
		assertEquals(rows.get(0), playing());
		assertFalse(engine().isPlaying());
		assertEquals(MyTheme.play, icon(R.id.play));

		// With repeat on, the end of the last queued song wraps to the first in the queue, which
		// is row 1.
		click(R.id.repeat);
		click(R.id.play);
		play(len(rows.get(0)) + 0.5);
		assertEquals(rows.get(1), playing());
		assertTrue(engine().isPlaying());
	}

	@Test
	public void theNotificationShowsTheTrackAndItsButtonsSendTheActions() {
		tapSong(0);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's RemoteViews are inflated into a real view so that its texts and
		// buttons can be checked.
		View v = shadowOf(nm).getNotification(MyPlayerService.PLAYING_NOTIFY_ID).contentView.apply(app, new FrameLayout(app));
		assertEquals(rows.get(0), text(v, R.id.title));
		assertEquals("0:" + len(rows.get(0)), text(v, R.id.time));

		// next, prev and stop share one Intent object in createNotification, which Robolectric's
		// PendingIntent keeps by reference, so only these buttons can be followed here
		String[] actions = { "toggle_play", "shuffle", "repeat" };
		int[] ids = { R.id.play, R.id.shuffle, R.id.repeat };
		// Each button's PendingIntent starts the player service with its own action, read back in
		// order with getNextStartedService.
		for (int i = 0; i < ids.length; i++) {
			v.findViewById(ids[i]).performClick();
			assertEquals("com.endcodedev.tri_player_music.player." + actions[i],
					shadowOf(app).getNextStartedService().getAction());
		}
		v.findViewById(R.id.playlist).performClick();
		assertEquals(TracksListActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// The stop action, sent straight to the service, ends the service, stops playback and
		// removes the notification.
		app.startService(new Intent(app, MyPlayerService.class).setAction("com.endcodedev.tri_player_music.player.stop"));
		Stage.deliverServices();
		assertFalse(MyPlayerService.hasInstance());
		assertFalse(engine().isPlaying());
		assertNull(shadowOf(nm).getNotification(MyPlayerService.PLAYING_NOTIFY_ID));
	}

	@Test
	public void thePlaylistButtonOpensTheQueueAndARowSkipsToIt() {
		tapSong(0);
		click(R.id.playlist);
		// Robolectric records a started activity without launching it, so the queue screen is
		// built from the recorded intent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		ListView list = (ListView) Robolectric.buildActivity(TracksListActivity.class, intent).setup().get()
				.findViewById(R.id.list);
		assertEquals(3, list.getCount());
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title);
		assertEquals(rows.get(0), first.getText().toString());
		// The selected track's row is drawn in MyTheme.currentColor.
		assertEquals(MyTheme.currentColor, first.getCurrentTextColor());

		// Clicking queue row 2 skips playback to it and moves the highlight to that row.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Stage.deliverServices();
		assertEquals(rows.get(2), playing());
		assertTrue(engine().isPlaying());
		TextView third = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.title);
		assertEquals(MyTheme.currentColor, third.getCurrentTextColor());
	}

	@Test
	public void theWidgetShowsTheCurrentTrackAfterTheServiceUpdatesIt() {
		// The widget is created before playback starts, so the updates that follow reach it.
		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(PlayerWidget.class, R.layout.widget_player);
		tapSong(1);
		// Starting from row 1, next selects row 2, and the widget shows that song's title and
		// length.
		click(R.id.next);
		View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
		assertEquals(rows.get(2), text(widget, R.id.title));
		assertEquals("0:" + len(rows.get(2)), text(widget, R.id.time));
	}
}
