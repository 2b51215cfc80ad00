package com.talronex.music.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import com.talronex.music.R;

/**
 * Bookmark rows: the columns bound as given, and an icon after the page type (artist or user,
 * album or group, genre).
 */
public class BookmarksCursorAdapter extends SimpleCursorAdapter {

	public BookmarksCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to, 0);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		String type = cursor.getString(cursor.getColumnIndex("type")) + "";
		int icon = R.drawable.ic_genre;
		if (type.endsWith("ARTIST") || type.endsWith("USER")) {
			icon = R.drawable.ic_artist;
		} else if (type.endsWith("ALBUM") || type.endsWith("GROUP")) {
			icon = R.drawable.ic_album;
		}
		((ImageView) view.findViewById(R.id.image)).setImageResource(icon);
	}
}
