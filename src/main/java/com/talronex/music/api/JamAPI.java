package com.talronex.music.api;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.talronex.music.model.MediaType;
import com.talronex.music.model.Track;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Jamendo API v3.0 client. Every request carries client_id and format=json; the base URL is read
 * at request time from the "jamendo_base_url" preference. Songs, artists and albums all come back
 * as Track records.
 */
public class JamAPI {

	/** The app's Jamendo client id (registered on Jamendo's developer portal). */
	public static final String CLIENT_ID = "YOUR_JAMENDO_CLIENT_ID";
	public static final String BASE_URL = "https://api.jamendo.com/v3.0/";

	public static JamAPI instance;

	private Context mContext;

	private JamAPI(Context ctx) {
		mContext = ctx.getApplicationContext();
	}

	public static void init(Context ctx) {
		instance = new JamAPI(ctx);
	}

	/** Songs filtered by any of the given values; a null or empty value is left out. */
	public List<Track> getTracks(String search, String genre, String artistName, String artistId,
			String albumId, int offset, int limit) throws Exception {
		JSONArray arr = get(url("tracks/", "search", search, "tags", genre, "artist_name", artistName,
				"artist_id", artistId, "album_id", albumId, "include", "musicinfo",
				"offset", "" + offset, "limit", "" + limit));
		List<Track> list = new ArrayList<Track>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			Track t = record(o);
			t.setDuration(str(o, "duration"));
			t.setArtistId(str(o, "artist_id"));
			t.setArtistName(str(o, "artist_name"));
			t.setAlbumId(str(o, "album_id"));
			t.setAlbumName(str(o, "album_name"));
			String art = str(o, "album_image");
			if (art != null && art.length() > 0) {
				t.setArtworkUrl(art);
			}
			t.setStreamUrl(str(o, "audio"));
			JSONObject tags = o.optJSONObject("musicinfo") == null ? null
					: o.optJSONObject("musicinfo").optJSONObject("tags");
			JSONArray genres = tags == null ? null : tags.optJSONArray("genres");
			if (genres != null && genres.length() > 0) {
				t.setGenre(genres.optString(0));
			}
			list.add(t);
		}
		return list;
	}

	/** Artists whose name holds the text (all artists when it is empty); id and name are the artist's. */
	public List<Track> getArtists(String nameSearch, int offset, int limit) throws Exception {
		JSONArray arr = get(url("artists/", "namesearch", nameSearch, "offset", "" + offset, "limit", "" + limit));
		List<Track> list = new ArrayList<Track>();
		for (int i = 0; i < arr.length(); i++) {
			Track t = record(arr.getJSONObject(i));
			t.setArtistId(t.getId());
			t.setArtistName(t.getName());
			list.add(t);
		}
		return list;
	}

	/** Albums whose name holds the text; id and name are the album's, with its artist. */
	public List<Track> getAlbums(String nameSearch, int offset, int limit) throws Exception {
		JSONArray arr = get(url("albums/", "namesearch", nameSearch, "offset", "" + offset, "limit", "" + limit));
		List<Track> list = new ArrayList<Track>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			Track t = record(o);
			t.setAlbumId(t.getId());
			t.setAlbumName(t.getName());
			t.setArtistId(str(o, "artist_id"));
			t.setArtistName(str(o, "artist_name"));
			list.add(t);
		}
		return list;
	}

	/** The album's big cover URL, or null when it cannot be had. Makes a network call: not on the UI thread. */
	public String getCoverTrack(String albumId) {
		try {
			JSONArray arr = get(url("albums/", "id", albumId, "imagesize", "600"));
			return arr.length() > 0 ? str(arr.getJSONObject(0), "image") : null;
		} catch (Exception e) {
			Log.e("JamAPI", "getCoverTrack " + albumId, e);
			return null;
		}
	}

	private static Track record(JSONObject o) {
		Track t = new Track();
		t.setType(MediaType.JAMENDO.name());
		t.setId(str(o, "id"));
		t.setName(str(o, "name"));
		t.setArtworkUrl(str(o, "image"));
		t.setLink(str(o, "shareurl"));
		return t;
	}

	/** base + path + "?client_id=...&format=json", then each name=value pair whose value is not empty. */
	String url(String path, String... params) throws IOException {
		String base = PreferenceManager.getDefaultSharedPreferences(mContext).getString("jamendo_base_url", BASE_URL);
		return withParams(new StringBuilder(base).append(path).append("?client_id=").append(CLIENT_ID)
				.append("&format=json"), params);
	}

	/** Appends each name=value pair whose value is not empty (SCAPI builds its requests the same way). */
	static String withParams(StringBuilder sb, String... params) throws IOException {
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] != null && params[i + 1].length() > 0) {
				sb.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
		}
		return sb.toString();
	}

	/** The "results" array of a successful answer; a failed one throws with its error message. */
	private static JSONArray get(String url) throws Exception {
		JSONObject json = new JSONObject(read(url));
		JSONObject headers = json.getJSONObject("headers");
		if (!"success".equals(headers.optString("status"))) {
			throw new IOException("Jamendo: " + headers.optString("error_message"));
		}
		return json.getJSONArray("results");
	}

	/** The body of a GET answer; any answer but 200 throws. SCAPI reads its answers here too. */
	static String read(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** A missing field or JSON null gives null (optString would give "null"). */
	static String str(JSONObject o, String key) {
		return o.isNull(key) ? null : o.optString(key);
	}
}
