/*
 * Redraws every instance of the player home-screen widget from the player engine's state: the play
 * or pause icon, the selected track's title and duration, and prev, play and next buttons whose
 * pending intents start MyPlayerService with prefixed actions. Local album art is decoded at once
 * at 128 px; remote art is fetched on a pool thread, then the same RemoteViews are sent to the
 * widgets a second time.
 */
package com.talronex.music.views;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.talronex.music.R;
import com.talronex.music.app.MyApp;
import com.talronex.music.app.MySettings;
import com.talronex.music.app.MyTheme;
import com.talronex.music.model.MediaType;
import com.talronex.music.model.Track;
import com.talronex.music.player_music.MyPlayerEngine;
import com.talronex.music.player_music.MyPlayerService;
import com.talronex.music.util.MyImageUtil;
import com.talronex.music.util.MyUtils;

/**
 * Home-screen widget: the player's current track (title, time, art) with prev, play/pause and
 * next buttons that send the player service its actions. MyPlayerService updates it.
 */
public class PlayerWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, final AppWidgetManager manager, int[] appWidgetIds) {
		// MyPlayerService sends a placeholder id (0): the widgets to show are this provider's.
		final int[] ids = manager.getAppWidgetIds(new ComponentName(context, PlayerWidget.class));
		// No widget of this provider is placed, so there is nothing to draw.
		if (ids.length == 0)
			return;

		final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_player);
		MyPlayerEngine engine = MyApp.getInstance().getPlayerEngine();
		// Null when the playlist is empty; then title, time and art stay as the layout sets them.
		final Track track = engine.getPlaylist().getSelectedTrack();

		// The icon shows the engine's state at this update and changes only when the widget is
		// updated again.
		views.setImageViewResource(R.id.play, engine.isPlaying() ? MyTheme.pause : MyTheme.play);
		views.setImageViewResource(R.id.next, MyTheme.next);
		views.setImageViewResource(R.id.prev, MyTheme.prev);
		views.setOnClickPendingIntent(R.id.play, action(context, "toggle_play"));
		views.setOnClickPendingIntent(R.id.next, action(context, "next"));
		views.setOnClickPendingIntent(R.id.prev, action(context, "prev"));

		boolean remoteArt = false;
		if (track != null) {
			views.setTextViewText(R.id.title, track.getName());
			views.setTextViewText(R.id.time, MyUtils.secondsToString(track.getDurationInt()));
			if (!MySettings.isNoImagesMode) {
				if (MediaType.MEDIA.name().equals(track.getType())) {
					Bitmap art = MyImageUtil.getArtworkAudio(context,
							Long.parseLong(track.getAlbumId()), 128, 128);
					if (art != null)
						views.setImageViewBitmap(R.id.image, art);
				} else {
					remoteArt = true;
				}
			}
		}
		// Sent before any remote load so the title and buttons show at once.
		manager.updateAppWidget(ids, views);

		if (remoteArt) {
			// remote art is loaded off the main thread, then the widgets are updated again
			AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					Bitmap art = MyApp.getInstance().getMyImageUtil().loadRemoteImageBig(track.getArtworkUrl());
					if (art != null) {
						// loadRemoteImageBig decodes at 1024 px or more a side when the source is
						// that large, so the bitmap is scaled down to the widget's 128 x 128.
						views.setImageViewBitmap(R.id.image, Bitmap.createScaledBitmap(art, 128, 128, true));
						manager.updateAppWidget(ids, views);
					}
				}
			});
		}
	}

	private static PendingIntent action(Context context, String action) {
		Intent intent = new Intent(context, MyPlayerService.class)
				.setAction("com.endcodedev.tri_player_music.player." + action);
		// The three intents share request code 0 but differ in action, so each button gets its own
		// PendingIntent; FLAG_UPDATE_CURRENT refreshes an existing one.
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
