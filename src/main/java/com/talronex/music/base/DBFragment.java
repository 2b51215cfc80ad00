/*
 * Abstract base for fragments that show a database cursor through a CursorAdapter fed by the
 * LoaderManager. Subclasses supply the loader through getCursorLoader. A finished cursor is
 * swapped into mAdapter, a reset swaps in null, and filter passes text to the adapter's filter.
 */
package com.talronex.music.base;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.Spinner;

import com.talronex.music.app.MyApp;

public abstract class DBFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Hides BaseFragment's mAdapter, so the inherited broadcast receiver reads that other field.
	 * While that field is null, the receiver calls notifyBaseAdapter, which here refreshes this
	 * CursorAdapter.
	 */
	protected CursorAdapter mAdapter;

	protected ArrayAdapter<String> mAdapterType;
	protected AbsListView grid;
	protected Spinner mTypeSpinner;

	protected int mLayoutPosition;
	protected int menuPosition;

	private MyApp mApp;

	protected String id;
	protected Class<?> clz = getClass();

	public int getMenuPosition() {
		return menuPosition;
	}

	protected BaseActivity getMainActivity() {
		return (BaseActivity) getActivity();
	}

	protected void notifyBaseAdapter() {
		if (getAdapter() != null) {
			getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRetainInstance(false);

		mApp = MyApp.getInstance();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		return getCursorLoader(id, args);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if (getAdapter() != null && cursor != null) {
			// swapCursor hands the new cursor to the adapter without closing the old one, which
			// leaves cursor lifetime to the loader.
			getAdapter().swapCursor(cursor);

			Log.i("onLoadFinished", cursor.getCount() + "");
		}

	}

	protected abstract Loader<Cursor> getCursorLoader(int id, Bundle args);

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (getAdapter() != null) {
			getAdapter().swapCursor(null);
		}
	}

	public void filter(String text) {
		if (mAdapter != null) {
			Log.i("filter", text + "");
			mAdapter.getFilter().filter(text);
		}
	}

	public CursorAdapter getAdapter() {
		return mAdapter;
	}
}
