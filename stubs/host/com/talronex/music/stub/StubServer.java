// Stand-in for the Jamendo v3.0 and SoundCloud web APIs, for the start and the tests: one HTTP server
// on 127.0.0.1 serving Jamendo under /jamendo/ and SoundCloud under /soundcloud/ in their own JSON
// formats, filtering stubs/data jamendo.json and soundcloud.json for real; also artwork and streams.
package com.talronex.music.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads both JSON data sets once in the constructor and adds the URL fields each record needs,
 * built from the server's own port, then answers requests on daemon threads, keeping mBusy raised
 * while each one runs.
 */
public class StubServer {
	/** Requests being answered now (Stage.settle waits for them). */
	final AtomicInteger mBusy = new AtomicInteger();
	private final HttpServer mServer;
	private final ExecutorService mPool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-http");
		t.setDaemon(true);
		return t;
	});
	private final String mUrl;
	/** "tracks", "artists", "albums" (Jamendo), "sc/tracks", "sc/users", "sc/groups" -> records. */
	private final Map<String, List<JSONObject>> mData = new HashMap<>();
	/** Stream path -> duration in ms, for the MediaPlayer stand-in. */
	private final Map<String, Integer> mDurations = new HashMap<>();

	public StubServer() throws IOException, JSONException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
		load();
		mServer.setExecutor(mPool);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public String url() {
		return mUrl;
	}

	public void stop() {
		mServer.stop(0);
		mPool.shutdownNow();
	}

	Integer durationMs(String source) {
		for (Map.Entry<String, Integer> e : mDurations.entrySet()) {
			if (source.contains(e.getKey())) return e.getValue();
		}
		return null;
	}

	/** Completes the records with the fields each service sends. */
	private void load() throws JSONException {
		JSONObject jam = new JSONObject(new String(Stage.bytes("jamendo.json"), StandardCharsets.UTF_8));
		Map<String, JSONObject> byId = new HashMap<>();
		for (String kind : new String[] { "artists", "albums", "tracks" }) {
			List<JSONObject> list = list(jam.getJSONArray(kind));
			mData.put(kind, list);
			for (JSONObject o : list) {
				String id = o.getString("id"), item = kind.substring(0, kind.length() - 1);
				byId.put(id, o);
				o.put("shareurl", mUrl + "jamendo/" + item + "/" + id);
				if (kind.equals("artists")) {
					o.put("image", mUrl + "jamendo/img/artist/" + id + ".png");
				} else if (kind.equals("albums")) {
					o.put("artist_name", byId.get(o.getString("artist_id")).getString("name"))
							.put("image", mUrl + "jamendo/img/album/" + id + ".png");
				} else {
					JSONObject album = byId.get(o.getString("album_id"));
					String audio = "jamendo/audio/" + id + ".mp3";
					o.put("artist_id", album.get("artist_id")).put("artist_name", album.get("artist_name"))
							.put("album_name", album.get("name")).put("album_image", album.get("image"))
							.put("image", album.get("image")).put("audio", mUrl + audio)
							.put("audiodownload", mUrl + audio + "?download=1")
							.put("musicinfo", new JSONObject().put("tags", new JSONObject().put("genres", o.remove("genres"))));
					mDurations.put(audio, o.getInt("duration") * 1000);
				}
			}
		}
		JSONObject sc = new JSONObject(new String(Stage.bytes("soundcloud.json"), StandardCharsets.UTF_8));
		for (String kind : new String[] { "users", "groups", "tracks" }) {
			List<JSONObject> list = list(sc.getJSONArray(kind));
			mData.put("sc/" + kind, list);
			for (JSONObject o : list) {
				Object id = o.get("id");
				byId.put(kind + id, o);
				String art = mUrl + "soundcloud/art/" + kind.charAt(0) + id + "-large.png";
				if (kind.equals("users")) {
					o.put("avatar_url", art).put("permalink_url", mUrl + "soundcloud/"
							+ o.getString("username").toLowerCase().replace(' ', '-'));
				} else if (kind.equals("groups")) {
					o.put("artwork_url", art).put("permalink_url", mUrl + "soundcloud/groups/" + id);
				} else {
					JSONObject u = byId.get("users" + o.remove("user_id"));
					String stream = "soundcloud/tracks/" + id + "/stream";
					o.put("artwork_url", art).put("stream_url", mUrl + stream)
							.put("permalink_url", u.getString("permalink_url") + "/" + id)
							.put("user", new JSONObject().put("id", u.get("id")).put("username", u.get("username")));
					mDurations.put(stream, o.getInt("duration"));
				}
			}
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		mBusy.incrementAndGet();
		try {
			String path = ex.getRequestURI().getPath(), raw = ex.getRequestURI().getRawQuery();
			Map<String, String> q = new HashMap<>();
			for (String p : raw == null ? new String[0] : raw.split("&")) {
				int i = p.indexOf('=');
				if (i > 0) q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
			}
			int code = 200;
			byte[] body;
			if (path.matches("/(jamendo/img|soundcloud/art)/.+")) {
				// Every artwork path returns the same art.png whatever its id, unlike the real
				// services, which serve each item's own image.
				body = Stage.bytes("art.png");
			} else if (path.matches("/jamendo/audio/.+|/soundcloud/tracks/\\d+/stream")) {
				code = durationMs(path) == null ? 404 : 200;
				// Streams answer with 4096 zero bytes rather than audio, unlike the real services.
				// Only the status follows the data: a path with no recorded duration gives 404.
				body = new byte[4096];
			} else {
				Object json = path.startsWith("/jamendo/") ? jamendo(path.substring(9).replaceAll("/$", ""), q)
						: path.startsWith("/soundcloud/") ? soundcloud(path.substring(12).replaceAll("/$", ""), q) : null;
				if (json == null) {
					code = 404;
					json = new JSONObject().put("errors", new JSONArray().put(new JSONObject()
							.put("error_message", "404 - Not Found")));
				}
				ex.getResponseHeaders().set("Content-Type", "application/json");
				body = json.toString().getBytes(StandardCharsets.UTF_8);
			}
			ex.sendResponseHeaders(code, body.length);
			ex.getResponseBody().write(body);
		} catch (JSONException | RuntimeException e) {
			ex.sendResponseHeaders(400, -1);
		} finally {
			ex.close();
			mBusy.decrementAndGet();
		}
	}

	/** Jamendo: tracks, artists, albums with their filters; genres only with include=musicinfo. */
	private JSONObject jamendo(String method, Map<String, String> q) throws JSONException {
		List<JSONObject> all = method.matches("tracks|artists|albums") ? mData.get(method) : null;
		JSONObject headers = new JSONObject().put("status", "success").put("code", 0).put("error_message", "");
		JSONArray results = new JSONArray();
		if (all == null) {
			return null;
		} else {
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject o : all) {
				String genres = o.has("musicinfo") ? o.getJSONObject("musicinfo").getJSONObject("tags").get("genres").toString() : "";
				boolean ok = true;
				for (Map.Entry<String, String> e : q.entrySet()) {
					String k = e.getKey(), v = e.getValue().toLowerCase();
					if (k.equals("search")) {
						ok &= has(o, v, "name", "artist_name", "album_name") || genres.contains(v);
					} else if (k.equals("namesearch")) {
						ok &= has(o, v, "name");
					} else if (k.equals("tags") && o.has("musicinfo")) {
						for (String tag : v.split("[ +,]+")) ok &= genres.contains("\"" + tag + "\"");
					} else if (k.matches("id|artist_id|album_id") && o.has(k)) {
						ok &= Arrays.asList(v.split("[ +,]+")).contains(o.getString(k));
					}
				}
				if (ok) found.add(o);
			}
			for (JSONObject o : page(found, q, 10)) {
				o = new JSONObject(o.toString());
				if (!q.getOrDefault("include", "").contains("musicinfo")) o.remove("musicinfo");
				results.put(o);
			}
		}
		return new JSONObject().put("headers", headers.put("warnings", "").put("results_count", results.length()))
				.put("results", results);
	}

	/** SoundCloud: tracks (q, genres), users/{id}/tracks, groups/{id}/tracks, users and groups (q). */
	private Object soundcloud(String path, Map<String, String> q) throws JSONException {
		String[] p = path.split("/");
		List<JSONObject> all = mData.get("sc/" + p[0]);
		if (all == null || p.length == 2 || p.length > 3 || p.length == 3 && !p[2].equals("tracks")) {
			return null;
		} else if (p.length > 1) {
			JSONObject owner = null;
			for (JSONObject o : all) {
				if (o.get("id").toString().equals(p[1])) owner = o;
			}
			if (owner == null) return null;
			all = new ArrayList<>();
			for (JSONObject t : mData.get("sc/tracks")) {
				if (p[0].equals("users") ? t.getJSONObject("user").get("id").equals(owner.get("id"))
						: ("," + owner.getJSONArray("tracks").join(",") + ",").contains("," + t.get("id") + ",")) all.add(t);
			}
		}
		String text = q.getOrDefault("q", "").toLowerCase();
		String genres = "," + q.getOrDefault("genres", "").toLowerCase().replace(", ", ",") + ",";
		JSONArray out = new JSONArray();
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject o : all) {
			if ((has(o, text, "title", "username", "name", "genre") || o.has("user") && has(o.getJSONObject("user"), text, "username"))
					&& (genres.length() == 2 || genres.contains("," + o.optString("genre").toLowerCase() + ","))) found.add(o);
		}
		for (JSONObject o : page(found, q, 50)) out.put(o);
		return out;
	}

	private static boolean has(JSONObject o, String text, String... keys) {
		for (String k : keys) {
			if (o.has(k) && o.optString(k).toLowerCase().contains(text)) return true;
		}
		return false;
	}

	/** offset and limit (at most 200) as both services take them. */
	private static List<JSONObject> page(List<JSONObject> all, Map<String, String> q, int limit) {
		int from = Math.min(all.size(), Integer.parseInt(q.getOrDefault("offset", "0")));
		int n = Math.min(200, Integer.parseInt(q.getOrDefault("limit", "" + limit)));
		return all.subList(from, Math.min(all.size(), from + n));
	}

	private static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}
}
