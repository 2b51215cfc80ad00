package com.talronex.music.soundcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceManager;

import com.talronex.music.api.SCAPI;
import com.talronex.music.model.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The rules the SoundCloud jobs rest on: what a request asks and how a result becomes Tracks. */
@RunWith(RobolectricTestRunner.class)
public class SCAPIRulesTest {

	@Test
	public void requestCarriesClientIdAndTheNonEmptyParametersOnTheBaseOfTheSetting() throws Exception {
		String id = SCAPI.CLIENT_ID;
		assertEquals("https://api.soundcloud.com/tracks?client_id=" + id + "&genres=Hip-hop&limit=50&offset=100",
				SCAPI.url("tracks", "q", "", "genres", "Hip-hop", "limit", "50", "offset", "100"));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("soundcloud_base_url", "http://host/sc/").commit();
		assertEquals("http://host/sc/users?client_id=" + id + "&q=fern+%26+co",
				SCAPI.url("users", "q", "fern & co", "genres", null));
	}

	@Test
	public void trackResultBecomesASoundCloudTrack() throws Exception {
		List<Track> list = SCAPI.parseTracks("[{\"id\":7,\"title\":\"Tidal\",\"duration\":251999,\"genre\":\"Rock\","
				+ "\"artwork_url\":\"http://a/t7-large.jpg\",\"stream_url\":\"http://a/tracks/7/stream\","
				+ "\"permalink_url\":\"http://a/lowtide/tidal\",\"user\":{\"id\":503,\"username\":\"lowtide\"}},"
				+ "{\"id\":8,\"title\":\"No Art\",\"duration\":1000,\"artwork_url\":null,\"stream_url\":null,\"user\":{\"id\":1}}]");
		Track t = list.get(0);
		assertEquals("7", t.getId());
		assertEquals("Tidal", t.getName());
		assertEquals("251", t.getDuration());
		assertEquals("Rock", t.getGenre());
		assertEquals("http://a/t7-large.jpg", t.getArtworkUrl());
		assertEquals("http://a/tracks/7/stream?client_id=" + SCAPI.CLIENT_ID, t.getStreamUrl());
		assertEquals("http://a/lowtide/tidal", t.getLink());
		assertEquals("503", t.getArtistId());
		assertEquals("lowtide", t.getArtistName());
		assertEquals("SOUND_CLOUD", t.getType());
		assertNull(list.get(1).getArtworkUrl());
		assertNull(list.get(1).getStreamUrl());
		assertNull(list.get(1).getGenre());
	}

	@Test
	public void usersAndGroupsBecomeRecords() throws Exception {
		Track user = SCAPI.parseUsers("[{\"id\":502,\"username\":\"Fern Quartet\",\"avatar_url\":\"http://a/u-large.jpg\","
				+ "\"permalink_url\":\"http://a/fern\"}]").get(0);
		assertEquals("502 Fern Quartet http://a/u-large.jpg http://a/fern",
				user.getId() + " " + user.getName() + " " + user.getArtworkUrl() + " " + user.getLink());
		Track group = SCAPI.parseGroups("[{\"id\":601,\"name\":\"Late Night Beats\",\"artwork_url\":\"http://a/g-large.jpg\","
				+ "\"permalink_url\":\"http://a/groups/601\"}]").get(0);
		assertEquals("601 Late Night Beats http://a/g-large.jpg http://a/groups/601",
				group.getId() + " " + group.getName() + " " + group.getArtworkUrl() + " " + group.getLink());
	}
}
