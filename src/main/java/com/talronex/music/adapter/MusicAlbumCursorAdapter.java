/*
 * Lets SimpleCursorAdapter bind the mapped text columns, then loads artwork into R.id.image by the
 * row's album id through the app's image loader. Flags 0 means the adapter neither requeries nor
 * observes the cursor itself.
 */
package com.talronex.music.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import com.talronex.music.R;
import com.talronex.music.app.MyApp;

/**
 * Album cells: the album's art (by album_id) above the bound texts.
 */
public class MusicAlbumCursorAdapter extends SimpleCursorAdapter {

	public MusicAlbumCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to, AbsListView grid) {
		super(context, layout, c, from, to, 0);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		// The cursor must contain ALBUM_ID; getColumnIndex gives -1 without it, and getLong then
		// throws.
		long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
		MyApp.getInstance().getMyImageUtil().loadImageLocal(albumId,
				(ImageView) view.findViewById(R.id.image));
	}
}
