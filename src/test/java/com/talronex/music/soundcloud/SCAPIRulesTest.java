/*
 * Starts a local HTTP server that records the path and raw query of each request and answers every
 * request with the same one-track JSON array. The test points the soundcloud_base_url preference
 * at that server, calls SCAPI.getTracks and SCAPI.getUsers, and compares the recorded requests
 * with the expected ones in call order.
 */
package com.talronex.music.soundcloud;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;
import com.talronex.music.api.SCAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules SoundCloud's requests follow, on the requests the app's calls send. */
@RunWith(RobolectricTestRunner.class)
public class SCAPIRulesTest {

	@Test
	public void eachRequestCarriesClientIdAndOnlyTheNonEmptyParameters() throws Exception {
		final List<String> queries = new ArrayList<String>();
		// Port 0 lets the system pick a free port, which the preference below reads back from
		// getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The raw query keeps the percent-encoding, so the comparison sees the exact
			// characters sent.
			queries.add(ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getRawQuery());
			byte[] body = "[{\"stream_url\":\"http://a/7/stream\"}]".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("soundcloud_base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/sc/").commit();
		try {
			String id = SCAPI.CLIENT_ID;
			// the stream is asked for with the client id too
			assertEquals("http://a/7/stream?client_id=" + id, SCAPI.getTracks("", "Hip-hop", 100, 50).get(0).getStreamUrl());
			SCAPI.getUsers("fern & co", 0, 5);
			// "fern & co" is sent as fern+%26+co, and offset=0 is still sent: empty strings are
			// dropped but a zero is kept.
			assertEquals(Arrays.asList("/sc/tracks?client_id=" + id + "&genres=Hip-hop&limit=50&offset=100",
					"/sc/users?client_id=" + id + "&q=fern+%26+co&limit=5&offset=0"), queries);
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
