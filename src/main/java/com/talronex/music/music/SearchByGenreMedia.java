/*
 * Lists the tracks found for a query name and a genre, in two stages. onCreate reads both strings
 * from the arguments that createInstance sets, and onCreateView shows a progress bar, binds an
 * adapter with no filter and starts the search. The search runs MySqlLoader.searchByGenre on a
 * worker thread and hands its id string back to the main thread through a Handler. An empty result
 * hides the progress bar and shows a toast; otherwise the loader is restarted and getCursorLoader
 * selects exactly those ids. Tapping a row plays the list from that row.
 */
package com.talronex.music.music;

import android.app.Activity;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talronex.music.R;
import com.talronex.music.adapter.MusicCursorAdapter;
import com.talronex.music.loader.MySqlLoader;
import com.talronex.music.model.Track;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchByGenreMedia extends SongsMedia {
	/**
	 * Hides SongsMedia's field; getLoaderId returns this value, so the restart in startSearch uses
	 * this class's own id.
	 */
	protected static int LOADER_ID = SearchByGenreMedia.class.getSimpleName()
			.hashCode();
	private ProgressBar mProgressBar;
	private Handler mHandler;
	private ExecutorService mExecutor;
	/**
	 * Written by the worker thread, then read on the main thread by the posted result and by
	 * getCursorLoader.
	 */
	private String mIds;
	private String mQueryName;
	private String mGenreName;

	@Override
	protected int getLoaderId() {
		return LOADER_ID;
	}

	public static SearchByGenreMedia createInstance(String name, String genre) {
		SearchByGenreMedia frag = new SearchByGenreMedia();
		Bundle bundle = new Bundle();
		// The query key ends with a space; onCreate reads it back with the same exact string.
		bundle.putString("EXTRA_QUERY ", name);
		bundle.putString("EXTRA_GENRE", genre);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	protected void initList() {
		String[] uiBindFrom = new String[] { MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST };
		int[] uiBindTo = new int[] { R.id.title, R.id.desc };
		// Unlike SongsMedia, no filter provider is set and the loader is not started here; it
		// starts only once startSearch has ids.
		mAdapter = new MusicCursorAdapter(getActivity(),
				uiBindFrom, uiBindTo, false, null, grid);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				ArrayList<Track> tracks = getTracks(position, cursor);
				runPlayer(tracks, position);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int layout = R.layout.fragment_list_whit_progress;
		View rootView = inflater.inflate(layout, container, false);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		grid = (AbsListView) rootView.findViewById(R.id.grid);
		mProgressBar.setVisibility(View.VISIBLE);
		// A single worker thread, made with the first view, keeps searches in order. It is shut
		// down in onDestroy.
		if (mExecutor == null)
			mExecutor = Executors.newSingleThreadExecutor();
		// Created on the main thread here, so the results that startSearch posts run there.
		mHandler = new Handler();
		initList();
		startSearch();
		return rootView;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
		super.onLoadFinished(arg0, cursor);
		// Hides the progress bar after the base handling; a search that finds nothing hides it in
		// startSearch instead.
		mProgressBar.setVisibility(View.GONE);
	}

	private void startSearch() {
		final Activity ctx = getActivity();
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				mIds = MySqlLoader.searchByGenre(ctx, mQueryName, mGenreName);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A fragment that has left its activity drops the result.
						if (!isAdded())
							return;
						if (TextUtils.isEmpty(mIds)) {
							mProgressBar.setVisibility(View.GONE);
							Toast.makeText(getActivity(), R.string.nothing_found,
									Toast.LENGTH_SHORT).show();
						} else {
							// Restarting, rather than reusing an existing loader, makes it query
							// again with the current mIds.
							ctx.getLoaderManager().restartLoader(getLoaderId(), null,
									SearchByGenreMedia.this);
						}
						Log.i("onLoadFinished()", "" + mIds);
					}
				});
			}
		});
	}

	@Override
	public void onDestroy() {
		// Interrupts a search in progress and discards any search not yet started.
		mExecutor.shutdownNow();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments both strings stay null and are passed to the search as null.
		if (args != null) {
			mQueryName = args.getString("EXTRA_QUERY ");
			mGenreName = args.getString("EXTRA_GENRE");
		}
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		// mIds goes into IN (...) as written, so it must already be a comma list of ids: "3,7,12"
		// gives _id IN (3,7,12).
		String selection = MediaStore.Audio.Media._ID + " IN (" + mIds + ")";
		return new CursorLoader(getActivity(),
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection,
				null, getSort());
	}
}
