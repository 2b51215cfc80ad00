package com.talronex.music.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talronex.music.app.MyApp;

import java.util.HashMap;

/**
 * Queries run off the UI thread whose result a list then loads.
 */
public class MySqlLoader {

	/**
	 * Ids ("3,7,12") of the local songs whose title holds the query and, unless genre is empty,
	 * whose genre in the genre map is that genre; "" when none matches.
	 */
	public static String searchByGenre(Context ctx, String query, String genre) {
		HashMap<String, String> genreMap = MyApp.getInstance().getGenreMap();
		StringBuilder sb = new StringBuilder();
		Cursor c = ctx.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID },
				MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + MediaStore.Audio.Media.TITLE + " LIKE ?",
				new String[] { "%" + query + "%" }, null);
		if (c == null)
			return "";
		while (c.moveToNext()) {
			String id = c.getString(0);
			if (TextUtils.isEmpty(genre) || genre.equals(genreMap.get(id))) {
				if (sb.length() > 0)
					sb.append(",");
				sb.append(id);
			}
		}
		c.close();
		return sb.toString();
	}
}
