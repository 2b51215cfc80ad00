/*
 * Song list for one genre. createInstance stores the genre name. onCreate scans the app's genre
 * map, whose keys are song ids and whose values are genre names, and joins every key whose value
 * equals that name into a comma-separated string. The loader query and the text-filter query both
 * splice that string into an _ID IN (...) clause. The loader orders rows with getSort, using the
 * position chosen in MainMusic. The ids are written into the SQL text, while the title filter is
 * bound.
 */
package com.talronex.music.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.talronex.music.app.MyApp;

import java.util.HashMap;
import java.util.Map;

public class ByGenreMedia extends SongsMedia {

	/**
	 * String.hashCode is fixed by the language spec, so this id is the same on every run and
	 * differs from the other fragments' loader ids built the same way.
	 */
	protected static int LOADER_ID = "ByGenreMedia".hashCode();

	@Override
	protected int getLoaderId() {
		return LOADER_ID;
	} 
	
	
	public static ByGenreMedia createInstance(String name) { 
		ByGenreMedia frag = new ByGenreMedia();
		Bundle b = new Bundle();
		b.putString("EXTRA_QUERY ", name);
		frag.setArguments(b);
		return frag;
	}

	 

	private String mGenreName;
	private String mIds;
	private HashMap<String, String> genreMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arg = getArguments();
		if (arg != null) {
			// The key, trailing space included, must match the one written in createInstance.
			mGenreName = arg.getString("EXTRA_QUERY ");
		}
		StringBuilder sb = new StringBuilder();
		
		genreMap=MyApp.getInstance().getGenreMap();				
			
		for (Map.Entry<String, String> item : genreMap.entrySet()) {
			String val=item.getValue();
			// mGenreName must be set by this point. Many map entries can share one genre, and each
			// of their keys is collected.
			if (mGenreName.equals(val)) {
				sb.append(item.getKey()).append(",");
			}
		}

		// drop the trailing comma
		mIds = sb.toString();
		// Drops the trailing comma. For example, keys 12 and 40 build "12,40," and this leaves
		// "12,40". When nothing matched, the string stays empty.
		if (mIds.length() > 0) {
			mIds = mIds.substring(0, mIds.length() - 1);
		}
	}

	
	@Override
	Cursor getNames(String partialName) {
		// Like the loader, the text filter is limited to this genre's ids.
		String filter = MediaStore.Audio.Media._ID + " IN (" + mIds + ") AND "
				+ android.provider.MediaStore.Audio.Media.TITLE + " LIKE ?";
		String[] selArg = new String[] { "%" + partialName + "%" };
		return getActivity()
				.getContentResolver()
				.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						null, filter, selArg, null);
	}
	
	@Override
	protected Loader<Cursor> getCursorLoader(int loaderId, Bundle args) { 
	    // Uses the same id list as getNames, with the order taken from the sort spinner.
	    String  selection= MediaStore.Audio.Media._ID+" IN ("+mIds+")";
	 
		String sort = getSort(); 
		return new CursorLoader(getActivity(),
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				null, 
				selection,
				null,
				sort  
				);
	}


}
