/*
 * Song list limited to one artist. newInstance stores the artist id and name in the arguments
 * bundle and onCreate reads them back. The loader query and the text-filter query both bind the id
 * against ARTIST_ID, so a search only narrows that artist's songs.
 */
package com.talronex.music.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

public class ByArtistMedia extends SongsMedia  {

    protected String arg_id;
    protected String arg_name;
 
    public static ByArtistMedia newInstance(String id,String name) {
        Bundle args = new Bundle();
        args.putString("EXTRA_ARTIST_ID",id);
        args.putString("EXTRA_ARTIST_NAME",name);
        ByArtistMedia fragment = new ByArtistMedia();
        fragment.setArguments(args);
        return fragment;
    }
 
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	        // The arguments bundle is present only when the fragment was created through
	        // newInstance.
	        Bundle args = getArguments();
	        arg_id = args.getString("EXTRA_ARTIST_ID");
	        arg_name = args.getString("EXTRA_ARTIST_NAME");
	}
    
    @Override
	protected Loader<Cursor> getCursorLoader(int loaderId, Bundle args) {
    	// Logs the id and name that were received. They are empty-prefixed so that a null value
    	// prints as "null".
    	Log.i("getCursorLoader()",""+arg_id);
	    Log.i("getCursorLoader()",""+arg_name);
	    String  selection=MediaStore.Audio.Media.ARTIST_ID+" = ?";
	    // The id is a bound parameter. No sort order is passed, so the provider's default order
	    // applies.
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
    	// Placeholder order: the "%text%" title pattern comes first, then the artist id. Swapping
    	// them would compare the id against the title.
    	String [] selArg=new String[]{"%"+partialName+"%",arg_id}; 
    	String select = android.provider.MediaStore.Audio.Media.TITLE+ " LIKE ? AND "
				 +MediaStore.Audio.Media.ARTIST_ID+" = ?" ;
		return getActivity().getContentResolver()
				.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, select
						, selArg, null);   
	} 


}
