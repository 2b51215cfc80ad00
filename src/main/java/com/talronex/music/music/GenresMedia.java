/*
 * Shows every distinct genre name in the app's genre map as a tappable tag, sorted alphabetically.
 * A tap opens the MEDIA_GENRE page and passes the genre as the name of a blank Track.
 */
package com.talronex.music.music;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talronex.music.R;
import com.talronex.music.app.MyApp;
import com.talronex.music.base.BaseFragment;
import com.talronex.music.model.Constant;
import com.talronex.music.model.Track;
import com.talronex.music.util.MyUtils;
import com.talronex.music.views.TagGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class GenresMedia extends BaseFragment {

	private TagGroup mTagGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting this to false means the fragment is destroyed and rebuilt on configuration
		// changes, so the tags are rebuilt from the map each time.
		setRetainInstance(false); 
		 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_tags, container,
				false);
		mTagGroup = (TagGroup) rootView.findViewById(R.id.tag_group);
		mTagGroup.setBrightColor(getResources().getColor(R.color.gray));
		HashMap<String, String> map = MyApp.getInstance().getGenreMap();
		Collection<String> values = map.values();
		// Many songs share one genre, so the map values repeat. The HashSet removes duplicates,
		// and the list is then sorted in natural, case-sensitive String order.
		HashSet<String> set = new HashSet<String>(values);
		ArrayList<String> dataList = new ArrayList<String>(set);
		Collections.sort(dataList);
		String item;  
	    
		Activity ctx=getActivity();
		for (int i = 0; i < dataList.size(); i++) {
			item = dataList.get(i);
			// TagView is an inner class of TagGroup, so it has to be created through the mTagGroup
			// instance.
			TagGroup.TagView tagView = mTagGroup.new TagView(ctx,
					1, item);
			// All tags share one listener, which tells them apart only by their text.
			tagView.setOnClickListener(mTagListener);
			mTagGroup.setCustomTag(tagView); 
			tagView.setBackgroundResource(R.drawable.selector_button);
			MyUtils.setShadows(Color.WHITE, tagView);
			
			
		}
		 
		return rootView;
	}
	
	private View.OnClickListener mTagListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TagGroup.TagView tag=(TagGroup.TagView) v;
			// The tag's text is the genre name itself, so it is the only data handed to the next
			// page.
			String genre=tag.getText().toString();
			Track track=new Track();
			track.setName(genre);
			startPage(Constant.Pages.MEDIA_GENRE, track);
		}
	};

}
