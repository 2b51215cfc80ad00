/*
 * Hosts the bookmarks screen, with a spinner of four source labels above the list area. Each
 * selection saves its position in preferences and shows Bookmarks.createInstance(position) through
 * changePage, so the label order sets the type index that Bookmarks reads. On creation the saved
 * position is restored, falling back to 0 when it is out of range.
 */
package com.talronex.music.bookmarks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.talronex.music.R;
import com.talronex.music.base.MainBase;
import com.talronex.music.util.MyUtils;

public class MainBookmarks extends MainBase{
	/**
	 * Last selected spinner position, updated on each selection.
	 */
	private int mCurrentTypePosition;
	
	/**
	 * Called to have the fragment instantiate its user interface view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayout = R.layout.fragment_main_bookmark;
		final View rootView = super.onCreateView(inflater, container, savedInstanceState);
		
		mTypeSpinner = (Spinner)rootView.findViewById(R.id.spinnerLayout);
		initSpinnerType(rootView);
		
		final ImageView logoImg = (ImageView)rootView.findViewById(R.id.logoImg);
		logoImg.setImageResource(R.drawable.ic_launcher_bookmark);

		return rootView;
	}

	protected void initSpinnerType(View rootView) {

		// The order here must follow the type indexes in Bookmarks: 0 SC, 1 JAM, 2 MEDIA, 3 all.
		// Hyphens are stripped from each label.
		final String[] data = new String[] { 
				getString(R.string._soundcloud_).replaceAll("-", ""), 
				getString(R.string._jamendo_).replaceAll("-", ""), 
				getString(R.string.phone).replaceAll("-", ""), 
				getString(R.string.all).replaceAll("-", "") 
		};

		mAdapterType = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, data);
		mAdapterType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mTypeSpinner.setAdapter(mAdapterType);
		mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is saved before the page changes, so the same list comes back the
				// next time this screen is built.
				MyUtils.putPrefInt(getActivity(), "SPINNER_POSITION_BOOKMARK", position);
				mCurrentTypePosition = position;

				changePage(Bookmarks.createInstance(position));
			}

		});

		final int typePosition = MyUtils.getPrefInt(getActivity(), "SPINNER_POSITION_BOOKMARK", 0);

		// A stored position past the end, for example 5 with four labels, falls back to the first
		// label.
		if (typePosition < mAdapterType.getCount()) {
			mTypeSpinner.setSelection(typePosition);
		} else {
			mTypeSpinner.setSelection(0);
		}

	}

}
