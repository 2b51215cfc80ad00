/*
 * Checks the URLs that JamAPI builds, using a local HttpServer, and checks that a failed status in
 * an answer's headers becomes an exception. The server records each request's path and raw query
 * in order. It answers success to the first request and failed to every later one, so the test's
 * order of calls decides which answer each call gets.
 */
package com.talronex.music.jamendo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;
import com.talronex.music.api.JamAPI;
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
		// Port 0 lets the OS choose a free port, and that port is read back from getAddress when
		// the base URL is written.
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
		// JamAPI is pointed at the server through the jamendo_base_url preference, and commit
		// writes it synchronously before the first call.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("jamendo_base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/v3/").commit();
		try {
			assertTrue(JamAPI.instance.getTracks("blue sky", "rock", null, null, null, 40, 20).isEmpty());
			// The null filters add no parameter, and the offset 40 and limit 20 end the query.
			assertEquals("/v3/tracks/?client_id=" + JamAPI.CLIENT_ID + "&format=json&search=blue+sky&tags=rock"
					+ "&include=musicinfo&offset=40&limit=20", queries.get(0));
			try {
				JamAPI.instance.getArtists("x", 0, 5);
				fail();
			} catch (Exception e) {
				// The exception's message carries the answer's error_message text, bad.
				assertTrue(e.getMessage().contains("bad"));
			}
			// The failing call still recorded its query, so an artist search sends namesearch
			// rather than search.
			assertEquals("/v3/artists/?client_id=" + JamAPI.CLIENT_ID + "&format=json&namesearch=x&offset=0&limit=5",
					queries.get(1));
		} finally {
			// stop(0) frees the port at once, even when an assertion above has failed.
			server.stop(0);
		}
	}
}
