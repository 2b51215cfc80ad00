/*
 * Song list limited to one album. newInstance puts the id and the name in the arguments bundle and
 * onCreate reads them back. Both the loader query and the text-filter query bind that id as the
 * ALBUM_ID parameter, so filtering never leaves the album.
 */
package com.talronex.music.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

public class ByAlbumMedia extends SongsMedia  {

    protected String arg_id;
    protected String arg_name;
 
    public static ByAlbumMedia newInstance(String id,String name) {
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreate. The first value is used as an album id,
        // even though the key name says artist.
        args.putString("EXTRA_ARTIST_ID",id);
        args.putString("EXTRA_ARTIST_NAME",name);
        ByAlbumMedia fragment = new ByAlbumMedia();
        fragment.setArguments(args);
        return fragment;
    }
 
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	        // The arguments bundle is present only when the fragment was built through
	        // newInstance.
	        Bundle args = getArguments();
	        arg_id = args.getString("EXTRA_ARTIST_ID");
	        arg_name = args.getString("EXTRA_ARTIST_NAME");
	}
    
    @Override
	protected Loader<Cursor> getCursorLoader(int loaderId, Bundle args) { 
	    String  selection=MediaStore.Audio.Media.ALBUM_ID+" = ?";
	    // The id is bound as a parameter rather than joined into the SQL. A null sort order leaves
	    // row order to the provider.
	    String [] selArg=new String[]{arg_id}; 
		 
		return new CursorLoader(getActivity(),
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				null, 
				selection,
				selArg,
				null  
				);
	} 

    @Override
	Cursor getNames(String partialName) {  
    	// The argument order follows the placeholders: the LIKE pattern first, then the album id.
    	// The % wrappers make it a substring match, so "love" becomes "%love%".
    	String [] selArg=new String[]{"%"+partialName+"%",arg_id}; 
    	String select = android.provider.MediaStore.Audio.Media.TITLE+ " LIKE ? AND "
				 +MediaStore.Audio.Media.ALBUM_ID+" = ?" ;
		return getActivity().getContentResolver()
				.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, select
						, selArg, null);   
	} 


}
