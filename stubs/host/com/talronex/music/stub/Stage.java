// Stand-in harness (the host's part, not the app's): sets up the stand-ins for the start and the
// tests (media store, audio device, the web services' server) and does what Android would do and
// Robolectric only records: delivering started services and letting background work finish.
package com.talronex.music.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.talronex.music.app.MyApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class Stage {
	private static StubServer sServer;
	private static final Map<String, ServiceController<?>> sServices = new HashMap<>();
	private static int sStartId;

	private Stage() {
	}

	/** An empty media store, the MediaPlayer's media, the server and its addresses in the settings. */
	public static void setUp() {
		Robolectric.setupContentProvider(MediaStoreStub.class, "media");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs(source), 0));
		if (sServer != null) sServer.stop(); // a test that left without tearDown
		try {
			sServer = new StubServer();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putString("jamendo_base_url", serverUrl() + "jamendo/")
				.putString("soundcloud_base_url", serverUrl() + "soundcloud/").commit();
		// a new process on a device starts without the genre scan of the last one
		MyApp.mGenreMap = null;
		sServices.clear();
	}

	public static String serverUrl() {
		return sServer.url();
	}

	/** Fills the media store from stubs/data/media.tsv. */
	public static void loadSongs() {
		String[] lines = new String(bytes("media.tsv"), StandardCharsets.UTF_8).split("\n");
		for (int i = 1; i < lines.length; i++) {
			String[] f = lines[i].split("\t");
			ContentValues v = song(f[0], f[1], f[2], Integer.parseInt(f[4]));
			v.put("year", f[5]);
			v.put("_size", f[6]);
			v.put("date_added", f[7]);
			insert(v, f[3]);
		}
	}

	/** Adds a song (a small file in external storage and its row); returns its id. */
	public static long addSong(String title, String artist, String album, String genre, int seconds) {
		return insert(song(title, artist, album, seconds), genre);
	}

	private static ContentValues song(String title, String artist, String album, int seconds) {
		File file = new File(Environment.getExternalStorageDirectory(), "Music/" + artist + "/" + title + ".mp3");
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), new byte[1024]);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ContentValues v = new ContentValues();
		v.put("title", title);
		v.put("artist", artist);
		v.put("album", album);
		v.put("_data", file.getPath());
		v.put("duration", seconds * 1000);
		v.put("_size", seconds * 16000L);
		v.put("date_added", System.currentTimeMillis() / 1000);
		return v;
	}

	private static long insert(ContentValues song, String genre) {
		ContentResolver cr = app().getContentResolver();
		long id = ContentUris.parseId(cr.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song));
		if (genre != null) {
			Cursor c = cr.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "name = ?",
					new String[] { genre }, null);
			long genreId = c.moveToFirst() ? c.getLong(0) : -1;
			c.close();
			if (genreId < 0) {
				ContentValues g = new ContentValues();
				g.put("name", genre);
				genreId = ContentUris.parseId(cr.insert(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, g));
			}
			ContentValues m = new ContentValues();
			m.put("audio_id", id);
			cr.insert(MediaStore.Audio.Genres.Members.getContentUri("external", genreId), m);
		}
		return id;
	}

	/** The length the audio device reports: the song's, the served track's, else 3 minutes. */
	private static int durationMs(DataSource source) {
		String src;
		try {
			Field f = DataSource.class.getDeclaredField("dataSource");
			f.setAccessible(true);
			src = String.valueOf(f.get(source));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		boolean byId = src.startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString());
		Cursor c = app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { "duration" }, byId ? "_id = ?" : "_data = ?",
				new String[] { byId ? Uri.parse(src).getLastPathSegment() : src.replaceFirst("^file://", "") }, null);
		try {
			if (c.moveToFirst()) return c.getInt(0);
		} finally {
			c.close();
		}
		Integer ms = sServer.durationMs(src);
		return ms != null ? ms : 180000;
	}

	/** Delivers every recorded startService/stopService as Android would, until none is left. */
	public static void deliverServices() {
		Application app = app();
		for (boolean more = true; more;) {
			reap();
			Intent intent = shadowOf(app).getNextStartedService();
			if (more = intent != null) {
				String name = name(intent);
				if (!sServices.containsKey(name)) sServices.put(name, Robolectric.buildService(serviceClass(name), intent).create());
				sServices.get(name).withIntent(intent).startCommand(0, ++sStartId);
			} else if (more = (intent = shadowOf(app).getNextStoppedService()) != null) {
				ServiceController<?> c = sServices.remove(name(intent));
				if (c != null) c.destroy();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String name(Intent intent) {
		return intent.getComponent() != null ? intent.getComponent().getClassName()
				: app().getPackageManager().resolveService(intent, 0).serviceInfo.name;
	}

	/** A service that stopped itself is destroyed. */
	private static void reap() {
		for (Iterator<ServiceController<?>> it = sServices.values().iterator(); it.hasNext();) {
			ServiceController<?> c = it.next();
			if (shadowOf(c.get()).isStoppedBySelf()) {
				it.remove();
				c.destroy();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Service> serviceClass(String name) {
		try {
			return (Class<? extends Service>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper a frame (16 ms) at a time, so screens are laid out as on a device, and
	 * waits (at most 5 s) until the app's background work (threads running app or framework code,
	 * server requests) and the main looper are quiet for five frames. */
	public static void settle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 5000;
		String busy = "";
		for (int quiet = 0; quiet < 5;) {
			main.idleFor(Duration.ofMillis(16));
			busy = busy();
			quiet = busy == null && main.isIdle() ? quiet + 1 : 0;
			if (System.currentTimeMillis() > end) {
				System.err.println("Stage.settle: still busy after 5 s: " + busy);
				break;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		main.idle();
	}

	/** The name of a thread doing app work, or null. */
	private static String busy() {
		if (sServer != null && sServer.mBusy.get() > 0) return "server";
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			String stack = Arrays.toString(e.getValue());
			if (e.getKey() != Thread.currentThread() && stack.matches("(?s).*[\\[ ](com\\.talronex\\.music\\.(?!stub)|android\\.).*")
					&& !stack.contains("ThreadPoolExecutor.getTask") && !stack.contains("MessageQueue.next")) {
				return e.getKey().getName();
			}
		}
		return null;
	}

	/** Destroys the services left running and stops the server. */
	public static void tearDown() {
		for (ServiceController<?> c : sServices.values()) c.destroy();
		sServices.clear();
		if (sServer != null) sServer.stop();
		sServer = null;
	}

	static byte[] bytes(String name) {
		try (InputStream in = Stage.class.getResourceAsStream("/" + name)) {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
