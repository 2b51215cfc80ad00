package com.talronex.music.jamendo;

import android.app.Fragment;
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

/**
 * The Jamendo page: the type spinner picks songs, artists or albums; for songs the second spinner
 * picks the genre (R.array.genres_jam). MainSC is the same page over SoundCloud.
 */
public class MainJam extends MainBase {

	private Spinner mSpinnerSort;
	private int mCurrentType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		mSpinnerSort = (Spinner) rootView.findViewById(R.id.spinnerSort);
		// the text filter works on local lists only
		mFilterButton.setVisibility(View.GONE);
		ImageView logo = (ImageView) rootView.findViewById(R.id.logoImg);
		logo.setImageResource(getLogo());
		initSpinnerType(rootView);
		return rootView;
	}

	protected void initSpinnerType(View rootView) {
		String[] data = getTypes();
		mAdapterType = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, data);
		mAdapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mTypeSpinner = (Spinner) rootView.findViewById(R.id.spinnerType);
		mTypeSpinner.setAdapter(mAdapterType);
		mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				MyUtils.putPrefInt(getActivity(), getTypeKey(), position);
				mCurrentType = position;
				// selecting the sort spinner's first item opens the page for this type
				initSpinnerSort();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		int typePosition = MyUtils.getPrefInt(getActivity(), getTypeKey(), 0);
		mTypeSpinner.setSelection(typePosition < mAdapterType.getCount() ? typePosition : 0);
	}

	protected void initSpinnerSort() {
		// artists and albums have no genre: a single placeholder entry
		String[] data = mCurrentType == 0 ? getResources().getStringArray(getGenres()) : new String[] { "---" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerSort.setAdapter(adapter);
		mSpinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				changePage(getPage(mCurrentType, (String) parent.getItemAtPosition(position)));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mSpinnerSort.setSelection(0);
	}

	protected int getLogo() {
		return R.drawable.ic_jamendor_small;
	}

	protected String[] getTypes() {
		return new String[] { getString(R.string.songs), getString(R.string.artists), getString(R.string.albums) };
	}

	protected String getTypeKey() {
		return "SPINNER_POSITION_TYPE_JAM";
	}

	protected int getGenres() {
		return R.array.genres_jam;
	}

	/** The list for a type: songs of the genre, artists or albums. */
	protected Fragment getPage(int type, String genre) {
		switch (type) {
		case 0:
			return GenreJam.newInstance(genre);
		case 1:
			return new ArtistsJam();
		default:
			return new AlbumsJam();
		}
	}
}
