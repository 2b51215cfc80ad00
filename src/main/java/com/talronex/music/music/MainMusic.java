/*
 * Top-level music screen with two spinners. The type spinner (songs, artists, albums, genres)
 * saves its choice in preferences and rebuilds the sort spinner. Choosing a sort position stores
 * it in the static mSortPosition and replaces the page with a new fragment for the current type.
 * Control therefore flows: type selection, then initSpinnerSort, then sort selection, then
 * changePage. BaseMusic.getSort reads the static position when the new fragment loads its data.
 */
package com.talronex.music.music;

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

public class MainMusic extends MainBase {

	/**
	 * Static and shared with BaseMusic.getSort, so it holds the last choice across fragment
	 * instances.
	 */
	public static int mSortPosition;
	private ArrayAdapter<String> mAdapterSort;
	private Spinner mSpinnerSort;
	/**
	 * Index into the type spinner: 0 songs, 1 artists, 2 albums, 3 genres. It decides both the
	 * sort entries and which page opens.
	 */
	private int mCurrentType;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayout=R.layout.fragment_main;
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		 mSpinnerSort = (Spinner) rootView.findViewById(R.id.spinnerSort);
		 
		 initSpinnerType(rootView); 

		ImageView logo = (ImageView) rootView.findViewById(R.id.logoImg);
		logo.setImageResource(R.drawable.ic_launcher_phone); 

		return rootView;
	}

	 
	 

	protected void initSpinnerType(View rootView) {
		String[] data = { 
				getString(R.string.songs), 
				getString(R.string.artists),
				getString(R.string.albums),
				getString(R.string.genres)
				};  
		mAdapterType = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, data);
		mAdapterType.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);  
		mTypeSpinner = (Spinner) rootView.findViewById(R.id.spinnerType);
		mTypeSpinner.setAdapter(mAdapterType);
		mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
 
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {  
				// Saved so that the next time this view is created, the stored type is restored
				// below.
				MyUtils.putPrefInt(getActivity(), "SPINNER_POSITION_TYPE_MUSIC", position); 
				mCurrentType = position;
				initSpinnerSort();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}

		});
		int typePosition = MyUtils.getPrefInt(getActivity(),
				"SPINNER_POSITION_TYPE_MUSIC", 0);
		// Guards against a saved index that the adapter no longer has. For example, a stored 5
		// with only 4 entries falls back to 0.
		if (typePosition < mAdapterType.getCount()) { 
			mTypeSpinner.setSelection(typePosition);
		}else{
			mTypeSpinner.setSelection(0);
		} 
		
	}
	
	protected void initSpinnerSort() {

		String[] dataSort = getSortArray();
		mAdapterSort = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, dataSort);
		mAdapterSort.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item); 
		mSpinnerSort.setAdapter(mAdapterSort);
		mSpinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Must be written before changePage so that the new fragment's getSort sees the
				// new position.
				mSortPosition=position; 
				switch (mCurrentType) {
				case 0:
					changePage(new SongsMedia());
					mFilterButton.setVisibility(View.VISIBLE);
					break;
				case 1:
					changePage(new MusicArtist());
					mFilterButton.setVisibility(View.VISIBLE);
					break;
				case 2:
					changePage(new MusicAlbum());
					mFilterButton.setVisibility(View.VISIBLE);
					break;
				case 3:
					changePage(new GenresMedia());
					// The genre tag page has no text filter, so the filter button is hidden.
					mFilterButton.setVisibility(View.GONE);
					break; 
				default:
					break;
				}  
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		// Each change of type builds a new adapter and resets the sort to its first entry.
		mSpinnerSort.setSelection(0);

	}

	private String[] getSortArray() {
		String[] dataSort=getResources().getStringArray(R.array.entries_media_sort);
		// Artists and albums get a single placeholder entry, so their sort position is always 0.
		if(mCurrentType==1 || mCurrentType==2){
			dataSort=new String[]{"---"};
		}
		return dataSort;
	} 
 
}
