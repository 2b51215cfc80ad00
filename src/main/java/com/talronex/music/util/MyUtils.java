/*
 * Static helpers used across the app: integer and string writes to the default shared preferences,
 * fade animations for showing and hiding views, hiding the soft keyboard, a network check, and
 * formatting of durations, dates and file sizes.
 */
package com.talronex.music.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.talronex.music.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyUtils {

	public static void putPrefInt(Context ctx, String key, int value) {
		// commit writes synchronously, so the value is on disk when this returns.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(key, value).commit();
	}

	public static int getPrefInt(Context ctx, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key, defValue);
	}

	public static void putPrefString(Context ctx, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(key, value).commit();
	}

	public static void setFadeIn(View view) {
		// Only a view that is not already visible is faded in, so a repeated call does not restart
		// the animation.
		if (view != null && view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
			view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in));
		}
	}

	/**
	 * Fades a shown view out and leaves it GONE (a parent still draws a child while its animation
	 * runs); a view not shown yet is just hidden.
	 */
	public static void setFadeOut(View view) {
		if (view == null) {
			return;
		}
		if (view.isShown()) {
			view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_out));
		}
		view.setVisibility(View.GONE);
	}

	public static void hideQwuerty(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is closed for the window that the given view is attached to.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static boolean isNetworkConnected(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null and so false.
		return info != null && info.isConnected();
	}

	/**
	 * Seconds as "m:ss", e.g. 75 gives "1:15".
	 */
	public static String secondsToString(int seconds) {
		// Minutes are not capped at 60, e.g. 3725 gives "62:05".
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	public static String secondsToString(String seconds) {
		// Null or empty gives "0:00"; a string that is not an integer throws
		// NumberFormatException.
		return secondsToString(TextUtils.isEmpty(seconds) ? 0 : Integer.parseInt(seconds));
	}

	public static String getDateString(long seconds, String pattern) {
		// Takes Unix seconds, multiplied by 1000 for Date's milliseconds; the device's default
		// time zone is used.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(seconds * 1000));
	}

	public static String getFileSizeString(long bytes) {
		// Binary units: 1536 gives "1.5 KB" and 3145728 gives "3.0 MB".
		if (bytes < 1024) {
			return bytes + " B";
		}
		if (bytes < 1024 * 1024) {
			return String.format(Locale.US, "%.1f KB", bytes / 1024f);
		}
		return String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024f));
	}

	public static void setShadows(int color, TextView textView) {
		// Shadow radius 2 with a 1-pixel offset right and down.
		textView.setShadowLayer(2f, 1f, 1f, color);
	}
}
