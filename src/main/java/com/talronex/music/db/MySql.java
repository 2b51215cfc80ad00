package com.talronex.music.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talronex.music.app.MyApp;
import com.talronex.music.model.Constant.Pages;
import com.talronex.music.model.Track;

import java.util.LinkedList;

/**
 * Static reads and writes over MyProvider's tables: playlists and their favourite tracks,
 * bookmarks of pages and saved search queries.
 */
public class MySql {

	private static final String BY_TRACK = "track_id = ?";

	/**
	 * Adds a playlist; its name is UNIQUE, so a name already used fails and returns false.
	 */
	public static boolean createPlaylist(Context ctx, String name) {
		ContentValues cv = new ContentValues();
		cv.put("playlist_name", name);
		return ctx.getContentResolver().insert(MyProvider.PLAYLIST_URI, cv) != null;
	}

	/**
	 * Stores the track at the end of the playlist. track_id is UNIQUE, so a track already in any
	 * playlist is not added again (false).
	 */
	public static boolean addToPlaylist(Context ctx, Track track, String playlistName) {
		ContentValues cv = new ContentValues();
		cv.put("playlist_name", playlistName);
		cv.put("position", nextPosition(ctx, playlistName));
		cv.put("track_id", track.getId());
		cv.put("type", track.getType());
		cv.put("track_name", track.getName());
		cv.put("track_duration", track.getDurationInt());
		cv.put("stream", track.getStreamUrl());
		cv.put("genre", track.getGenre());
		cv.put("link", track.getLink());
		cv.put("album_id", track.getAlbumId());
		cv.put("album_name", track.getAlbumName());
		cv.put("artwork", track.getArtworkUrl());
		cv.put("artist_id", track.getArtistId());
		cv.put("artist_name", track.getArtistName());
		boolean added = ctx.getContentResolver().insert(MyProvider.FAVORITE_URI, cv) != null;
		if (added) {
			MyApp.getInstance().addToFavoriteMap(track);
		}
		return added;
	}

	/**
	 * Moves the track's one row to the end of another playlist.
	 */
	public static boolean moveToPlaylist(Context ctx, Track track, String playlistName) {
		ContentValues cv = new ContentValues();
		cv.put("playlist_name", playlistName);
		cv.put("position", nextPosition(ctx, playlistName));
		int count = ctx.getContentResolver().update(MyProvider.FAVORITE_URI, cv, BY_TRACK,
				new String[] { track.getId() });
		return count > 0;
	}

	/**
	 * Saves the dragged order: each track's position becomes its index in trackIds.
	 */
	public static void setNewPosition(Context ctx, LinkedList<String> trackIds, String playlistName) {
		int position = 0;
		for (String id : trackIds) {
			ContentValues cv = new ContentValues();
			cv.put("position", position++);
			ctx.getContentResolver().update(MyProvider.FAVORITE_URI, cv,
					BY_TRACK + " AND playlist_name = ?", new String[] { id, playlistName });
		}
	}

	public static boolean removeFavorite(Context ctx, Track track) {
		MyApp.getInstance().removeFromFavoriteMap(track);
		return ctx.getContentResolver().delete(MyProvider.FAVORITE_URI, BY_TRACK,
				new String[] { track.getId() }) > 0;
	}

	public static boolean renameFavorite(Context ctx, Track track, String name) {
		ContentValues cv = new ContentValues();
		cv.put("track_name", name);
		return ctx.getContentResolver().update(MyProvider.FAVORITE_URI, cv, BY_TRACK,
				new String[] { track.getId() }) > 0;
	}

	/**
	 * Fills MyApp's favourite map (track id -> type) from the favourite table; run at start.
	 */
	public static void initFavoriteMap(Context ctx) {
		MyApp app = MyApp.getInstance();
		app.clearFavoriteMap();
		Cursor c = ctx.getContentResolver().query(MyProvider.FAVORITE_URI,
				new String[] { "track_id", "type" }, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				app.addToFavoriteMap(c.getString(0), c.getString(1));
			}
			c.close();
		}
	}

	// the position after the playlist's last one, 0 for an empty playlist
	private static int nextPosition(Context ctx, String playlistName) {
		Cursor c = ctx.getContentResolver().query(MyProvider.FAVORITE_URI,
				new String[] { "position" }, "playlist_name = ?", new String[] { playlistName },
				"position DESC");
		int next = 0;
		if (c != null) {
			if (c.moveToFirst()) {
				next = c.getInt(0) + 1;
			}
			c.close();
		}
		return next;
	}

	/**
	 * True when a bookmark of this page type, title and id is already stored.
	 */
	public static boolean checkIfBookmarkExist(Context ctx, Pages page, String title, String id) {
		Cursor c = ctx.getContentResolver().query(MyProvider.BOOKMARK_URI, null,
				bookmarkWhere(id), bookmarkArgs(page, title, id), null);
		boolean exists = c != null && c.getCount() > 0;
		if (c != null)
			c.close();
		return exists;
	}

	/**
	 * Stores the page as a bookmark: id and name, and the page type name that Bookmarks groups
	 * by. Returns true when the row was inserted.
	 */
	public static boolean addToBookmark(Context ctx, Pages page, String title, String id) {
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("name", title);
		cv.put("type", page.name());
		return ctx.getContentResolver().insert(MyProvider.BOOKMARK_URI, cv) != null;
	}

	// a page without an id (null) is matched with IS NULL, as a null bind value is not allowed
	private static String bookmarkWhere(String id) {
		return "type = ? AND name = ? AND " + (id == null ? "id IS NULL" : "id = ?");
	}

	private static String[] bookmarkArgs(Pages page, String title, String id) {
		return id == null ? new String[] { page.name(), title }
				: new String[] { page.name(), title, id };
	}

	/**
	 * Saves a search text for the suggestions; name is UNIQUE, so a text already saved is not
	 * stored again (the insert just fails).
	 */
	public static void saveSearchQuery(Context ctx, String query) {
		ContentValues cv = new ContentValues();
		cv.put("name", query);
		ctx.getContentResolver().insert(MyProvider.SEARCH_URI, cv);
	}
}
