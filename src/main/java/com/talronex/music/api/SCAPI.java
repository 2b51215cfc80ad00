package com.talronex.music.api;

import static com.talronex.music.api.JamAPI.str;

import android.content.Context;
import android.preference.PreferenceManager;

import com.talronex.music.model.MediaType;
import com.talronex.music.model.Track;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * SoundCloud API client. Every request carries client_id; the base URL is read at request time
 * from the "soundcloud_base_url" preference, so the app can be pointed at another server.
 */
public class SCAPI {

	/** The app's SoundCloud client id (registered on SoundCloud's developer site). */
	public static final String CLIENT_ID = "YOUR_SOUNDCLOUD_CLIENT_ID";
	public static final String BASE_URL = "https://api.soundcloud.com/";

	private static Context sContext;

	public static void init(Context ctx) {
		sContext = ctx.getApplicationContext();
	}

	/** Songs whose text holds the query and of the genre; an empty query or genre is left out. */
	public static List<Track> getTracks(String query, String genre, int offset, int limit) throws Exception {
		return parseTracks(JamAPI.read(url("tracks", "q", query, "genres", genre, "limit", "" + limit, "offset", "" + offset)));
	}

	public static List<Track> getUserTracks(String userId, int offset, int limit) throws Exception {
		return parseTracks(JamAPI.read(url("users/" + userId + "/tracks", "limit", "" + limit, "offset", "" + offset)));
	}

	public static List<Track> getGroupTracks(String groupId, int offset, int limit) throws Exception {
		return parseTracks(JamAPI.read(url("groups/" + groupId + "/tracks", "limit", "" + limit, "offset", "" + offset)));
	}

	public static List<Track> getUsers(String query, int offset, int limit) throws Exception {
		return parseUsers(JamAPI.read(url("users", "q", query, "limit", "" + limit, "offset", "" + offset)));
	}

	public static List<Track> getGroups(String query, int offset, int limit) throws Exception {
		return parseGroups(JamAPI.read(url("groups", "q", query, "limit", "" + limit, "offset", "" + offset)));
	}

	/** base + path + "?client_id=..." then each name=value pair whose value is not empty. */
	private static String url(String path, String... params) throws IOException {
		String base = PreferenceManager.getDefaultSharedPreferences(sContext).getString("soundcloud_base_url", BASE_URL);
		return JamAPI.withParams(new StringBuilder(base).append(path).append("?client_id=").append(CLIENT_ID), params);
	}

	private static List<Track> parseTracks(String json) throws Exception {
		JSONArray arr = new JSONArray(json);
		List<Track> list = new ArrayList<Track>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			Track t = new Track();
			t.setType(MediaType.SOUND_CLOUD.name());
			t.setId(str(o, "id"));
			t.setName(str(o, "title"));
			t.setDuration(String.valueOf(o.optLong("duration") / 1000));
			t.setGenre(str(o, "genre"));
			t.setArtworkUrl(str(o, "artwork_url"));
			String stream = str(o, "stream_url");
			// the stream is only served with the client id
			if (stream != null) {
				t.setStreamUrl(stream + (stream.contains("?") ? "&" : "?") + "client_id=" + CLIENT_ID);
			}
			t.setLink(str(o, "permalink_url"));
			JSONObject user = o.optJSONObject("user");
			if (user != null) {
				t.setArtistId(str(user, "id"));
				t.setArtistName(str(user, "username"));
			}
			list.add(t);
		}
		return list;
	}

	private static List<Track> parseUsers(String json) throws Exception {
		return parseRecords(json, "username", "avatar_url");
	}

	private static List<Track> parseGroups(String json) throws Exception {
		return parseRecords(json, "name", "artwork_url");
	}

	/** Users and groups as plain records: id, name, artwork and web page. */
	private static List<Track> parseRecords(String json, String nameKey, String artKey) throws Exception {
		JSONArray arr = new JSONArray(json);
		List<Track> list = new ArrayList<Track>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			Track t = new Track();
			t.setId(str(o, "id"));
			t.setName(str(o, nameKey));
			t.setArtworkUrl(str(o, artKey));
			t.setLink(str(o, "permalink_url"));
			list.add(t);
		}
		return list;
	}
}
