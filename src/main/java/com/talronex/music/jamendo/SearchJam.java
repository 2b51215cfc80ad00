/*
 * Track search fragment that stores a query, genre and artist in its arguments and reads them back
 * in onCreate. It shows the inherited loader's tracks in a ListView through a JamBaseAdapter, and
 * the getters expose the three values to the request code.
 */
package com.talronex.music.jamendo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talronex.music.adapter.JamBaseAdapter;
import com.talronex.music.model.Track;

public class SearchJam extends JamRequestsFragment<Track> {

	private ListView listView;
	private String mQuery;
	private String mGenre;
	private String mArtist;

	public SearchJam() {
		// Sets the inherited force-load flag and a result limit of 1000.
		isForceLoad = true;
		limit = 1000;
	}

	@Override
	protected void clearAdapter() {
	}

	@Override
	public String getQuery() {
		return mQuery;
	}
	
	public String getGenre() {
		return mGenre;
	}
	
	public String getArtist() {
		return mArtist;
	}

	public static SearchJam newInstance(String query, String genre,
			String artist) {
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_QUERY ", query);
		bundle.putString("EXTRA_GENRE", genre);
		bundle.putString("EXTRA_ARTIST_NAME", artist);
		SearchJam fragment = new SearchJam();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the fragment was built by newInstance; without arguments getArguments returns
		// null and the reads below throw.
		Bundle bundle = getArguments();
		mQuery = bundle.getString("EXTRA_QUERY ");
		mGenre = bundle.getString("EXTRA_GENRE");
		mArtist = bundle.getString("EXTRA_ARTIST_NAME");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		// The base view's grid must be a ListView, or this cast throws ClassCastException.
		listView = (ListView) grid;
		mAdapter = new JamBaseAdapter(getActivity());
		listView.setAdapter(mAdapter);
		return rootView;
	}

}
