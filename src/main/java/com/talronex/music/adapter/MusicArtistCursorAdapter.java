package com.talronex.music.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.AbsListView;
import android.widget.SimpleCursorAdapter;

/**
 * Artist cells: one row per artist (the caller's query groups the tracks), bound from/to as given.
 * The loader owns the cursors, so the adapter does not observe them itself (flags 0).
 */
public class MusicArtistCursorAdapter extends SimpleCursorAdapter {

	public MusicArtistCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to, AbsListView grid) {
		super(context, layout, c, from, to, 0);
	}
}
