/*
 * onCreateView wires the list and loads the first page when the adapter is empty or isForceLoad is
 * set. The scroll listener calls load when the last row shows. load runs request on a new thread
 * and posts the result through mHandler to onLoaded. onLoaded advances mOffset, sets isEnd and
 * appends the rows. isLoading, isEnd and mOffset change only on the handler's thread. Subclasses
 * choose the rows by overriding request, or getQuery, getGenre and getArtist, and choose the tap
 * by overriding onItemClick.
 */
package com.talronex.music.jamendo;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talronex.music.R;
import com.talronex.music.adapter.JamBaseAdapter;
import com.talronex.music.api.JamAPI;
import com.talronex.music.app.MySettings;
import com.talronex.music.base.BaseFragment;
import com.talronex.music.model.Track;

import java.util.List;

/**
 * A list of remote rows loaded page by page off the UI thread: request(offset, limit) runs on a
 * worker thread, its rows are added to the JamBaseAdapter, and the next page is asked for when the
 * list is scrolled to its end (isPagination). A page shorter than limit is the last one.
 */
public abstract class JamRequestsFragment<T> extends BaseFragment {

	protected AbsListView grid;
	protected boolean isPagination = true;
	protected boolean isForceLoad = false;
	/**
	 * This is the size asked for on each page, and a reply shorter than it marks the last page.
	 */
	protected int limit = MySettings.ITEMS_COUNT;

	private ProgressBar mProgressBar;
	/**
	 * The handler is bound to the thread that constructs the fragment, and worker results are
	 * posted back to it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * This holds the offset of the next page, which is the count of rows received so far.
	 */
	private int mOffset;
	private boolean isLoading;
	private boolean isEnd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_list_whit_progress, container, false);
		grid = (AbsListView) rootView.findViewById(R.id.grid);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		// An adapter kept from an earlier view is reused, so after the view is recreated the rows
		// stay and no request is made unless isForceLoad is set.
		if (mAdapter == null) {
			mAdapter = new JamBaseAdapter(getActivity());
		}
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JamRequestsFragment.this.onItemClick((List<T>) getAdapter().getItems(), position);
			}
		});
		grid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
				// For example, first 10, visibleCount 10 and totalCount 20 reach the end and call
				// load. A list with no rows never triggers here, because the first page comes from
				// onCreateView. Repeated calls during a request are dropped by load's guard.
				if (isPagination && totalCount > 0 && first + visibleCount >= totalCount) {
					load();
				}
			}
		});
		// A fresh load clears the rows and the paging state so the first page starts at offset 0.
		if (isForceLoad || getAdapter().getCount() == 0) {
			clearAdapter();
			mOffset = 0;
			isEnd = false;
			load();
		}
		return rootView;
	}

	private JamBaseAdapter getAdapter() {
		return (JamBaseAdapter) mAdapter;
	}

	protected void clearAdapter() {
		getAdapter().clear();
	}

	public String getQuery() {
		return null;
	}

	public String getGenre() {
		return null;
	}

	public String getArtist() {
		return null;
	}

	/** Runs on a worker thread: songs for getQuery()/getGenre()/getArtist(). */
	@SuppressWarnings("unchecked")
	protected List<T> request(int offset, int limit) throws Exception {
		return (List<T>) JamAPI.instance.getTracks(getQuery(), getGenre(), getArtist(), null, null, offset, limit);
	}

	@SuppressWarnings("unchecked")
	protected void onItemClick(List<T> items, int position) {
		runPlayer((List<Track>) items, position);
	}

	/** Asks for the page at mOffset unless one is loading or the last page has come. */
	private void load() {
		if (isLoading || isEnd) {
			return;
		}
		isLoading = true;
		mProgressBar.setVisibility(View.VISIBLE);
		// The offset is copied so the worker asks for the page that was due when load ran.
		final int offset = mOffset;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<T> result = null;
				try {
					result = request(offset, limit);
				} catch (Exception e) {
					// A failed request leaves result null, which onLoaded treats as an error that
					// ends paging.
					Log.e(TAG, "request " + offset, e);
				}
				final List<T> list = result;
				mHandler.post(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						onLoaded((List<Track>) list);
					}
				});
			}
		}).start();
	}

	private void onLoaded(List<Track> list) {
		isLoading = false;
		// If the fragment was detached during the request, the flag is cleared but the rows are
		// dropped and mOffset stays unchanged.
		if (getActivity() == null) {
			return;
		}
		mProgressBar.setVisibility(View.GONE);
		if (list == null) {
			isEnd = true;
			Toast.makeText(getActivity(), R.string.jam_load_error, Toast.LENGTH_SHORT).show();
			return;
		}
		mOffset += list.size();
		// With limit 20, a page of 20 leaves room for more and a page of 7 ends the list; a full
		// last page costs one more request, which comes back empty.
		isEnd = !isPagination || list.size() < limit;
		// The toast shows only when the very first page comes back empty.
		if (list.isEmpty() && getAdapter().getCount() == 0) {
			Toast.makeText(getActivity(), R.string.nothing_found, Toast.LENGTH_SHORT).show();
		}
		getAdapter().addAll(list);
	}
}
