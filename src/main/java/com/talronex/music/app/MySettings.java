/*
 * Keeps app settings in static fields backed by the default SharedPreferences, reached through one
 * instance made by a private constructor. MyApp calls init at startup to load the layout, mode and
 * volume fields. Each setter then updates its field and commits the preference. Theme choice uses
 * two keys: setCurrentTheme saves "theme" and has MyTheme rebuild, while the static
 * setTheme/getTheme pair keep a copy under a resource-string key.
 */
package com.talronex.music.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talronex.music.R;

public class MySettings {

	public static boolean isPortraitMode;
	public static boolean isNoImagesMode;
	private static int playerVolumes;
	public static boolean isSleepMode; 

	public static int ITEMS_COUNT = 50;

	public static MySettings instance = new MySettings();

	private MySettings() {
	}

	private SharedPreferences getPref(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	public static int layoutMusic;
	public static  int layoutImage;
	
	/**
	 * When nothing is stored, the defaults are music layout 2, image layout 1, volume 100 and all
	 * three flags false.
	 */
	public  void init(MyApp app) {
		layoutMusic=getPref(app).getInt("music_layout", 2);
		layoutImage=getPref(app).getInt("image_layout", 1)	;
		
		isNoImagesMode = getPref(app).getBoolean("no_images", false);
		isPortraitMode = getPref(app).getBoolean("portrait_mode_off", false);
		playerVolumes = getPref(app).getInt("player_volum", 100);
		isSleepMode = getPref(app).getBoolean("sleep_mode_off", false);
	}

	public void setThemeColor(Activity ctx, int color) {
		getPref(ctx).edit().putInt("themes_picker", color).commit();
	}
	/**
	 * Writes and rebuilds only when the index differs from MyTheme.currentThemeInt. With 1
	 * current, passing 1 does nothing; passing 3 commits 3, and update then re-reads it and loads
	 * the green icon set.
	 */
	public void setCurrentTheme(Activity ctx, int value) {
		
		if (MyTheme.currentThemeInt!= value) {
			getPref(ctx).edit().putInt("theme", value).commit();
			MyTheme.update(ctx);
		}
		 
	}
	public void setSleepMode(Context ctx, Boolean newValue){
		isSleepMode = newValue;
		// commit writes synchronously before returning. The default preferences file is the same
		// whether reached through the application context or an activity.
		getPref(ctx.getApplicationContext()).edit()
				.putBoolean("sleep_mode_off", newValue).commit();
		}

	public int getThemeColor(Context ctx) {
 		return getPref(ctx).getInt("themes_picker", -10053172);
	}

	public static int getPlayerVolum() {
		return playerVolumes;
	}

	public void setPlayerVolum(Context ctx, int progress) {
		playerVolumes = progress;
		getPref(ctx.getApplicationContext()).edit()
			.putInt("player_volum", progress).commit();
	}

	public void setPortraitMode(Context ctx, Boolean newValue) {
		isPortraitMode = newValue;
		getPref(ctx.getApplicationContext()).edit()
			.putBoolean("portrait_mode_off", newValue).commit();
	}

	public void setNoImagesMode(Context ctx, Boolean newValue) {
		isNoImagesMode = newValue;
		getPref(ctx.getApplicationContext()).edit()
			.putBoolean("no_images", newValue).commit();
	}

	public void setCurrentLayoutMusic(Activity ctx, int item) {
		layoutMusic=item;
		getPref(ctx).edit().putInt("music_layout", item).commit();
	}
	public void setCurrentLayoutImage(Activity ctx, int item) {
		layoutImage=item;
		getPref(ctx).edit().putInt("image_layout", item).commit();
	}
	public  static void setTheme (Context context, int theme) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // apply persists in the background, unlike the commit used by the other setters, but the
        // in-memory value changes at once, so getTheme sees it immediately.
        prefs.edit().putInt(context.getString(R.string.prefs_theme_key), theme).apply();
    }

    public static int getTheme (Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 means no index has been saved yet. MyTheme.update saves one each time it matches a
        // case.
        int theme = prefs.getInt(context.getString(R.string.prefs_theme_key), -1);
        
        return theme;
    }

	
}
