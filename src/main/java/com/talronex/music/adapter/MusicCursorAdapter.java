/*
 * Binds media-store song rows, caching each row's views in a Holder built once in newView and
 * reused on every bindView. A single shared click listener serves all the menu buttons. It learns
 * which song was tapped from the id that bindView stores in the button's tag.
 */
package com.talronex.music.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.talronex.music.R;
import com.talronex.music.app.MyApp;
import com.talronex.music.app.MyTheme;
import com.talronex.music.submenu.MenuMusicActivity;

/**
 * Song rows of the media store: title and artist, the playing song's title in the theme colour,
 * and a menu button that opens the song's menu.
 */
public class MusicCursorAdapter extends SimpleCursorAdapter {

	public MusicCursorAdapter(Context context, String[] from, int[] to,
			boolean isShowImage, Cursor c, AbsListView grid) {
		super(context, R.layout.row_music, c, from, to, 0);
	}

	/**
	 * Stored as the row view's tag in newView, so bindView avoids repeated findViewById calls.
	 */
	private static class Holder {
		TextView title;
		ColorStateList titleColors;
		ImageButton menu;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = super.newView(context, cursor, parent);
		Holder holder = new Holder();
		holder.title = (TextView) view.findViewById(R.id.title);
		// Captured before any bind recolours the title, so bindView can restore the layout's full
		// colour state list for songs that are not playing.
		holder.titleColors = holder.title.getTextColors();
		holder.menu = (ImageButton) view.findViewById(R.id.menuButton);
		holder.menu.setOnClickListener(mMenuListener);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		Holder holder = (Holder) view.getTag();
		String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
		if (MyApp.getInstance().isPlayingSongLocal(id)) {
			holder.title.setTextColor(MyTheme.currentColor);
		} else {
			holder.title.setTextColor(holder.titleColors);
		}
		holder.menu.setImageResource(MyTheme.menu);
		// Overwritten on every bind, so a recycled button always carries the media-store id of its
		// current song.
		holder.menu.setTag(id);
	}

	/**
	 * One instance serves every row; it reads the id from the clicked button's tag and opens the
	 * menu activity with it as EXTRA_TRACK.
	 */
	private final View.OnClickListener mMenuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Context ctx = v.getContext();
			ctx.startActivity(new Intent(ctx, MenuMusicActivity.class)
					.putExtra("EXTRA_TRACK", (String) v.getTag()));
		}
	};
}
