/*
 * Turns a stored theme index from 0 to 7 into one accent color and a matching set of drawable
 * resource ids, kept in public static fields that other code reads directly. MyApp calls init once
 * at startup, and MySettings.setCurrentTheme calls update again after it saves a new index. update
 * reads the "theme" preference, takes one switch case, and in each case also writes the same index
 * back through MySettings.setTheme under its resource-string key. Nothing notifies readers, so
 * views built before an update keep the ids they already took.
 */
package com.talronex.music.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

public class MyTheme {

	/**
	 * Application handed to init; update itself works from the context passed to it.
	 */
	private static MyApp ctx;

	/**
	 * Index read by the latest update. MySettings.setCurrentTheme compares a requested index
	 * against it and skips saving when they match.
	 */
	public static int currentThemeInt;
	/**
	 * A resolved color value from Resources.getColor, not a resource id, so it can go straight to
	 * setters that take a color int.
	 */
	public static int currentColor;

	/**
	 * This and the icon fields below hold R.drawable ids that callers still have to resolve. Each
	 * stays 0 until an update matches a case.
	 */
	public static int progressDrawable;
	public static int progressThumb;
	public static int play;
	public static int pause;
	public static int stop;
	public static int prev;
	public static int next;
	public static int shuffle;
	public static int shuffleAciveWhite;
	public static int repeatAciveWhite;
	public static int repeat;
	public static int sound;
	public static int soundOff;
	public static int playlist;
	public static int menu;
	public static int favorite;
	public static int picture;
	private static final String TAG ="MyTheme";
	/**
	 * MyApp.initState calls this during Application.onCreate, which runs before any activity, so
	 * the fields are filled by the time screens read them.
	 */
	public static void init(MyApp app) {
		ctx = app;
		update(app);
		// Logs the index that update read, so the log shows which theme case applied at startup.
		Log.i(TAG, currentThemeInt+"");
	}

	private static SharedPreferences getPref(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	/**
	 * Reads the index from the default preferences on every call instead of trusting
	 * currentThemeInt, so a value just committed by MySettings.setCurrentTheme is picked up. With
	 * no stored value, the default 1 selects the blue case. An index outside 0 to 7 matches no
	 * case: currentColor and all per-theme icons keep what the previous update set, or 0 on the
	 * first run, while currentThemeInt still takes the new value.
	 */
	public static void update(Context ctx) {
		currentThemeInt = getPref(ctx).getInt("theme",1);
		// Fetched once and used only for getColor in the chosen case.
		Resources res = ctx.getResources();

		// The two white active icons are the same in every theme, so they are set before the
		// switch and are filled even when no case matches.
		shuffleAciveWhite = com.talronex.music.R.drawable.ic_shuffle_active_white;
		repeatAciveWhite = com.talronex.music.R.drawable.ic_repeat_active_white;
		
		// Every case assigns the same sixteen fields, currentColor through progressThumb. A new
		// theme needs a case that sets all of them, or the fields it leaves out keep the previous
		// theme's ids.
		switch (currentThemeInt) {
		case 0:
			currentColor = res.getColor(com.talronex.music.R.color.gray);
			
			// Copies the index under R.string.prefs_theme_key, so MySettings.getTheme returns 0
			// afterwards instead of -1. Each case does the same with its own index.
			MySettings.setTheme(ctx, 0);
			
			play = com.talronex.music.R.drawable.ic_play_gray;
			pause = com.talronex.music.R.drawable.ic_pause_gray;
			stop = com.talronex.music.R.drawable.ic_stop_gray;
			prev = com.talronex.music.R.drawable.ic_prev_gray;
			next = com.talronex.music.R.drawable.ic_next_gray;
			shuffle = com.talronex.music.R.drawable.ic_shuffle_gray;
			repeat = com.talronex.music.R.drawable.ic_repeat_gray;
			sound = com.talronex.music.R.drawable.ic_sound_gray;
			soundOff = com.talronex.music.R.drawable.ic_sound_off_gray;
			playlist = com.talronex.music.R.drawable.ic_playlist_gray;
			menu = com.talronex.music.R.drawable.ic_menu_gray;
			// Gray is the only theme whose favorite icon is the plain ic_like; every other case
			// uses a color-suffixed variant.
			favorite = com.talronex.music.R.drawable.ic_like;
			picture = com.talronex.music.R.drawable.ic_picture_gray;
			// progressDrawable and progressThumb always change as a pair, and both names carry the
			// same color prefix as the case.
			progressDrawable = com.talronex.music.R.drawable.gray_scrubber_progress_horizontal_holo_light;
			progressThumb = com.talronex.music.R.drawable.gray_scrubber_control_selector_holo_light;
			break;
		// Also the case taken when no "theme" preference exists, since update reads it with
		// default 1.
		case 1:
			// getColor resolves the color each time update runs, so currentColor is refreshed
			// together with the icon ids.
			currentColor = res.getColor(com.talronex.music.R.color.blue);
			MySettings.setTheme(ctx, 1);
			play = com.talronex.music.R.drawable.ic_play_blue;
			pause = com.talronex.music.R.drawable.ic_pause_blue;
			stop = com.talronex.music.R.drawable.ic_stop_blue;
			prev = com.talronex.music.R.drawable.ic_prev_blue;
			next = com.talronex.music.R.drawable.ic_next_blue;
			shuffle = com.talronex.music.R.drawable.ic_shuffle_blue;
			repeat = com.talronex.music.R.drawable.ic_repeat_blue;
			sound = com.talronex.music.R.drawable.ic_sound_blue;
			soundOff = com.talronex.music.R.drawable.ic_sound_off_blue;
			playlist = com.talronex.music.R.drawable.ic_playlist_blue;
			menu = com.talronex.music.R.drawable.ic_menu_blue;
			favorite = com.talronex.music.R.drawable.ic_like_blue;
			picture = com.talronex.music.R.drawable.ic_picture_blue;
			progressDrawable = com.talronex.music.R.drawable.blue_scrubber_progress_horizontal_holo_light;
			progressThumb = com.talronex.music.R.drawable.blue_scrubber_control_selector_holo_light;
			break;
			
		// Pink follows the blue pattern: R.color.pink and the _pink suffix on every icon. Cases 3
		// to 7 repeat it with only the color name changed.
		case 2:
			currentColor = res.getColor(com.talronex.music.R.color.pink);
			
			MySettings.setTheme(ctx, 2);
			
			play = com.talronex.music.R.drawable.ic_play_pink;
			pause = com.talronex.music.R.drawable.ic_pause_pink;
			stop = com.talronex.music.R.drawable.ic_stop_pink;
			prev = com.talronex.music.R.drawable.ic_prev_pink;
			next = com.talronex.music.R.drawable.ic_next_pink;
			shuffle = com.talronex.music.R.drawable.ic_shuffle_pink;
			repeat = com.talronex.music.R.drawable.ic_repeat_pink;
			sound = com.talronex.music.R.drawable.ic_sound_pink;
			soundOff = com.talronex.music.R.drawable.ic_sound_off_pink;
			playlist = com.talronex.music.R.drawable.ic_playlist_pink;
			menu = com.talronex.music.R.drawable.ic_menu_pink;
			favorite = com.talronex.music.R.drawable.ic_like_pink;
			picture = com.talronex.music.R.drawable.ic_picture_pink;
			progressDrawable = com.talronex.music.R.drawable.pink_scrubber_progress_horizontal_holo_light;
			progressThumb = com.talronex.music.R.drawable.pink_scrubber_control_selector_holo_light;
			break;
			
		// Index 3 is the green set, the one MySettings.setCurrentTheme switches to when given 3.
		case 3:
			currentColor = res.getColor(com.talronex.music.R.color.green);
			
			MySettings.setTheme(ctx, 3);
			
			play = com.talronex.music.R.drawable.ic_play_green;
			pause = com.talronex.music.R.drawable.ic_pause_green;
			stop = com.talronex.music.R.drawable.ic_stop_green;
			prev = com.talronex.music.R.drawable.ic_prev_green;
			next = com.talronex.music.R.drawable.ic_next_green;
			shuffle = com.talronex.music.R.drawable.ic_shuffle_green;
			repeat = com.talronex.music.R.drawable.ic_repeat_green;
			sound = com.talronex.music.R.drawable.ic_sound_green;
			soundOff = com.talronex.music.R.drawable.ic_sound_off_green;
			playlist = com.talronex.music.R.drawable.ic_playlist_green;
			menu = com.talronex.music.R.drawable.ic_menu_green;
			favorite = com.talronex.music.R.drawable.ic_like_green;
			picture = com.talronex.music.R.drawable.ic_picture_green;
			progressDrawable = com.talronex.music.R.drawable.green_scrubber_progress_horizontal_holo_light;
			progressThumb = com.talronex.music.R.drawable.green_scrubber_control_selector_holo_light;
			break;
		// The orange set; the stored index 4 is written back under the resource key like the other
		// cases.
		case 4:
			currentColor = res.getColor(com.talronex.music.R.color.orange);
			
			MySettings.setTheme(ctx, 4);
			
			play = com.talronex.music.R.drawable.ic_play_orange;
			pause = com.talronex.music.R.drawable.ic_pause_orange;
			stop = com.talronex.music.R.drawable.ic_stop_orange;
			prev = com.talronex.music.R.drawable.ic_prev_orange;
			next = com.talronex.music.R.drawable.ic_next_orange;
			shuffle = com.talronex.music.R.drawable.ic_shuffle_orange;
			repeat = com.talronex.music.R.drawable.ic_repeat_orange;
			sound = com.talronex.music.R.drawable.ic_sound_orange;
			soundOff = com.talronex.music.R.drawable.ic_sound_off_orange;
			playlist = com.talronex.music.R.drawable.ic_playlist_orange;
			menu = com.talronex.music.R.drawable.ic_menu_orange;
			favorite = com.talronex.music.R.drawable.ic_like_orange;
			picture = com.talronex.music.R.drawable.ic_picture_orange;
			progressDrawable = com.talronex.music.R.drawable.orange_scrubber_progress_horizontal_holo_light;
			progressThumb = com.talronex.music.R.drawable.orange_scrubber_control_selector_holo_light;
			break;
		// The red set; currentColor comes from R.color.red, and the icons and scrubbers use the
		// red names.
		case 5:
			currentColor = res.getColor(com.talronex.music.R.color.red);
			
			MySettings.setTheme(ctx, 5);
			
			play = com.talronex.music.R.drawable.ic_play_red;
			pause = com.talronex.music.R.drawable.ic_pause_red;
			stop = com.talronex.music.R.drawable.ic_stop_red;
			prev = com.talronex.music.R.drawable.ic_prev_red;
			next = com.talronex.music.R.drawable.ic_next_red;
			shuffle = com.talronex.music.R.drawable.ic_shuffle_red;
			repeat = com.talronex.music.R.drawable.ic_repeat_red;
			sound = com.talronex.music.R.drawable.ic_sound_red;
			soundOff = com.talronex.music.R.drawable.ic_sound_off_red;
			playlist = com.talronex.music.R.drawable.ic_playlist_red;
			menu = com.talronex.music.R.drawable.ic_menu_red;
			favorite = com.talronex.music.R.drawable.ic_like_red;
			picture = com.talronex.music.R.drawable.ic_picture_red;
			progressDrawable = com.talronex.music.R.drawable.red_scrubber_progress_horizontal_holo_light;
			progressThumb = com.talronex.music.R.drawable.red_scrubber_control_selector_holo_light;
			break;
		// The cyan set, following the same order of assignments as the other cases.
		case 6:
			currentColor = res.getColor(com.talronex.music.R.color.cyan);
			
			MySettings.setTheme(ctx, 6);
			
			play = com.talronex.music.R.drawable.ic_play_cyan;
			pause = com.talronex.music.R.drawable.ic_pause_cyan;
			stop = com.talronex.music.R.drawable.ic_stop_cyan;
			prev = com.talronex.music.R.drawable.ic_prev_cyan;
			next = com.talronex.music.R.drawable.ic_next_cyan;
			shuffle = com.talronex.music.R.drawable.ic_shuffle_cyan;
			repeat = com.talronex.music.R.drawable.ic_repeat_cyan;
			sound = com.talronex.music.R.drawable.ic_sound_cyan;
			soundOff = com.talronex.music.R.drawable.ic_sound_off_cyan;
			playlist = com.talronex.music.R.drawable.ic_playlist_cyan;
			menu = com.talronex.music.R.drawable.ic_menu_cyan;
			favorite = com.talronex.music.R.drawable.ic_like_cyan;
			picture = com.talronex.music.R.drawable.ic_picture_cyan;
			progressDrawable = com.talronex.music.R.drawable.cyan_scrubber_progress_horizontal_holo_light;
			progressThumb = com.talronex.music.R.drawable.cyan_scrubber_control_selector_holo_light;
			break;
		// Index 7 is the highest case handled. A larger stored index falls through the switch with
		// no assignments, so the dark blue values stay only if they were set before.
		case 7:
			currentColor = res.getColor(com.talronex.music.R.color.dark_blue);
			
			MySettings.setTheme(ctx, 7);
			
			play = com.talronex.music.R.drawable.ic_play_dark_blue;
			pause = com.talronex.music.R.drawable.ic_pause_dark_blue;
			stop = com.talronex.music.R.drawable.ic_stop_dark_blue;
			prev = com.talronex.music.R.drawable.ic_prev_dark_blue;
			next = com.talronex.music.R.drawable.ic_next_dark_blue;
			shuffle = com.talronex.music.R.drawable.ic_shuffle_dark_blue;
			repeat = com.talronex.music.R.drawable.ic_repeat_dark_blue;
			sound = com.talronex.music.R.drawable.ic_sound_dark_blue;
			soundOff = com.talronex.music.R.drawable.ic_sound_off_dark_blue;
			playlist = com.talronex.music.R.drawable.ic_playlist_dark_blue;
			menu = com.talronex.music.R.drawable.ic_menu_dark_blue;
			favorite = com.talronex.music.R.drawable.ic_like_dark_blue;
			picture = com.talronex.music.R.drawable.ic_picture_dark_blue;
			progressDrawable = com.talronex.music.R.drawable.dark_blue_scrubber_progress_horizontal_holo_light;
			progressThumb = com.talronex.music.R.drawable.dark_blue_scrubber_control_selector_holo_light;
			break;
		}
	}
}
