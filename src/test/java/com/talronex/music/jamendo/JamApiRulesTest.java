package com.talronex.music.jamendo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;
import com.talronex.music.api.JamAPI;
import com.talronex.music.model.Track;
import com.talronex.music.stub.Stage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** JamAPI's requests, paging and parsing. */
@RunWith(RobolectricTestRunner.class)
public class JamApiRulesTest {

	@Before
	public void setUp() {
		Stage.setUp();
	}

	@After
	public void tearDown() {
		Stage.tearDown();
	}

	@Test
	public void eachRequestCarriesClientIdFormatAndOnlyTheGivenFiltersAndAFailedAnswerThrows() throws Exception {
		final List<String> queries = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			queries.add(ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getRawQuery());
			byte[] body = ("{\"headers\":{\"status\":\"" + (queries.size() == 1 ? "success" : "failed")
					+ "\",\"error_message\":\"bad\"},\"results\":[]}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("jamendo_base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/v3/").commit();
		try {
			assertTrue(JamAPI.instance.getTracks("blue sky", "rock", null, null, null, 40, 20).isEmpty());
			assertEquals("/v3/tracks/?client_id=" + JamAPI.CLIENT_ID + "&format=json&search=blue+sky&tags=rock"
					+ "&include=musicinfo&offset=40&limit=20", queries.get(0));
			try {
				JamAPI.instance.getArtists("x", 0, 5);
				fail();
			} catch (Exception e) {
				assertTrue(e.getMessage().contains("bad"));
			}
			assertEquals("/v3/artists/?client_id=" + JamAPI.CLIENT_ID + "&format=json&namesearch=x&offset=0&limit=5",
					queries.get(1));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aPageOfSongsArtistsAndAlbumsBecomeTrackRecords() throws Exception {
		String url = Stage.serverUrl() + "jamendo/";
		// electronic: 1001, 1002, 1010, 1011; the page from offset 1 with 2 rows
		List<Track> page = JamAPI.instance.getTracks(null, "electronic", null, null, null, 1, 2);
		assertEquals(2, page.size());
		assertEquals("1010", page.get(1).getId());
		Track t = page.get(0);
		String[] expected = { "1002", "Slow Satellite", "301", "201", "Lumen Drift", "301", "Glass Orbit", "electronic",
				url + "img/album/301.png", url + "audio/1002.mp3", url + "track/1002", "JAMENDO" };
		String[] got = { t.getId(), t.getName(), t.getDuration(), t.getArtistId(), t.getArtistName(), t.getAlbumId(),
				t.getAlbumName(), t.getGenre(), t.getArtworkUrl(), t.getStreamUrl(), t.getLink(), t.getType() };
		assertEquals(String.join("|", expected), String.join("|", got));
		Track artist = JamAPI.instance.getArtists("kids", 0, 10).get(0);
		assertEquals("202 Harbor Kids 202 Harbor Kids " + url + "img/artist/202.png", artist.getId() + " "
				+ artist.getName() + " " + artist.getArtistId() + " " + artist.getArtistName() + " " + artist.getArtworkUrl());
		Track album = JamAPI.instance.getAlbums("lantern", 0, 10).get(0);
		assertEquals("303 Lanterns 303 Lanterns 203 Sela Moreno", album.getId() + " " + album.getName() + " "
				+ album.getAlbumId() + " " + album.getAlbumName() + " " + album.getArtistId() + " " + album.getArtistName());
		assertEquals(url + "img/album/303.png", JamAPI.instance.getCoverTrack("303"));
	}
}
