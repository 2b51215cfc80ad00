/*
 * Runs a search screen where the user picks a source from a type spinner (positions 0, 1 and 2,
 * which the code's comments label soundcloud, jamendo and local music), a search kind from a radio
 * group, an optional genre from a second spinner, and a query typed with suggestions or spoken by
 * voice. The type spinner's listener sets mCurrentTypePosition, relabels the radio buttons and
 * rebuilds the genre list. The radio listener sets mSearchTypeRadio, and the genre spinner sets
 * mCurrentGenre. The button, the keyboard search action and a picked voice result all call
 * performSearch. performSearch reads those three fields through getSearchFragment, opens the
 * chosen fragment with changePage and records the query. A broadcast receiver, registered in
 * onCreate and removed in onDestroy, rebuilds the genre list when a scan-done action arrives.
 */
package com.talronex.music.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talronex.music.R;
import com.talronex.music.app.MyApp;
import com.talronex.music.base.BaseFragment;
import com.talronex.music.base.MainBase;
import com.talronex.music.db.MyProvider;
import com.talronex.music.db.MySql;
import com.talronex.music.jamendo.SearchByAlbumsJam;
import com.talronex.music.jamendo.SearchByArtistsJam;
import com.talronex.music.jamendo.SearchJam;
import com.talronex.music.music.SearchByGenreMedia;
import com.talronex.music.music.SearchByMuscAlbum;
import com.talronex.music.music.SearchByMuscArtist;
import com.talronex.music.soundcloud.SearchByGroupsSC;
import com.talronex.music.soundcloud.SearchByUsersSC;
import com.talronex.music.soundcloud.SearchSC;
import com.talronex.music.util.MyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class MainSearch extends MainBase {

	private ArrayAdapter<String> mAdapterSort;
	/**
	 * Empty string when the first ("any") genre entry is selected, otherwise the selected genre
	 * label; it stays null until the genre spinner first reports a selection.
	 */
	private String mCurrentGenre;
	private int mCurrentType;
	/**
	 * Index of the source spinner. It chooses both the genre array in initSpinnerSort and the
	 * fragment family in getSearchFragment.
	 */
	private int mCurrentTypePosition;

	private BroadcastReceiver mOnResponceRequestUpdate = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Broadcasts on the shared action carry the actual event in this extra, so it is
			// compared rather than the intent action.
			String action = intent.getStringExtra("EXTRA_ACTION");

			// update sort spinner after scan has ended
			if ("com.talronex.music.service.ACTION_SCAN_DONE".equals(action)) {
				// The null check covers a broadcast arriving after onCreate but before
				// onCreateView has bound the spinner.
				if (mSpinnerSort != null && mCurrentType == 0) {
					initSpinnerSort();
				}
			}
		}
	};

	private IntentFilter mBroadcastFilterUpdate = new IntentFilter(
			"com.talronex.music.service.BROADCAST_MAIN");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registration here is paired with the unregister call in onDestroy; removing either side
		// would leak the receiver or make unregisterReceiver throw.
		getActivity().registerReceiver(mOnResponceRequestUpdate,
				mBroadcastFilterUpdate);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mOnResponceRequestUpdate);
		super.onDestroy();
	}

	private Spinner mSpinnerSort;

	/**
	 * Rebuilds the genre choices for the current source as "any" followed by that source's genres
	 * in sorted order. For source 2, genre map values {Rock, Jazz, Rock} collapse to [Jazz, Rock],
	 * and the spinner shows [any, Jazz, Rock].
	 */
	protected void initSpinnerSort() {

		String[] data = null;
		ArrayList<String> list = new ArrayList<String>();
		list.add(getString(R.string.any));

		// mCurrentTypePosition must be 0, 1 or 2; any other value leaves data null when it reaches
		// the sort below.
		switch (mCurrentTypePosition) {
		case 0: { // type SC

			data = getResources().getStringArray(R.array.genres_sc);
		}
			break;
		case 1: { // type JAM

			data = getResources().getStringArray(R.array.genres_jam);
		}
			break;

		case 2: { // type MUSIC

			HashMap<String, String> genreMap = MyApp.getInstance()
					.getGenreMap();
			// use a set to remove any duplicates
			HashSet<String> set = new HashSet<String>(genreMap.values());
			ArrayList<String> dataList = new ArrayList<String>(set);
			Collections.sort(dataList);
			data = dataList.toArray(new String[0]);

		}
			break;
		}

		Arrays.sort(data);
		for (String string : data) {
			list.add(string);
		}
		// "any" is added before the sorted genres, so it always sits at index 0, which the item
		// listener relies on.
		data = list.toArray(new String[0]);

		// adapter
		mAdapterSort = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, data);
		mAdapterSort
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerSort.setAdapter(mAdapterSort);

		mSpinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Index 0 is the "any" entry and maps to an empty string rather than to its
				// displayed label.
				mCurrentGenre = position == 0 ? "" : (String) parent
						.getItemAtPosition(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Every rebuild returns the genre choice to "any", so a genre from the previous source is
		// never carried over.
		mSpinnerSort.setSelection(0);
	}

	private ImageButton mSearchButton;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioSong;
	private RadioButton mRadioArtist;
	private RadioButton mRadioAlbum;
	private SimpleCursorAdapter mAutocompleteAdapter;
	private AutoCompleteTextView mAutocompleteSearch;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout id is assigned before the base class builds the root view.
		mLayout = R.layout.fragment_main_search;
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);

		// All views are bound before initSearch and initSpinnerType run, because their listeners
		// use the search button, the genre spinner and the radio buttons.
		mTypeSpinner = (Spinner) rootView.findViewById(R.id.spinnerType);
		mSearchButton = (ImageButton) rootView.findViewById(R.id.searchButton);

		mSpinnerSort = (Spinner) rootView.findViewById(R.id.spinnerSort);

		mRadioGroup = (RadioGroup) rootView.findViewById(R.id.radioSec);
		mRadioSong = (RadioButton) rootView.findViewById(R.id.radioSong);
		mRadioArtist = (RadioButton) rootView.findViewById(R.id.radioArtist);
		mRadioAlbum = (RadioButton) rootView.findViewById(R.id.radioAlbum);

		initSearch(rootView);
		initVoiceSearch(rootView);

		initSpinnerType(rootView);

		// get logo
		ImageView logoImg = (ImageView) rootView.findViewById(R.id.logoImg);
		logoImg.setImageResource(R.drawable.ic_launcher_search);

		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Only song mode shows the genre spinner. Artist and album modes hide it
						// and reset it to "any", so getSearchFragment never receives a stale genre
						// for them.
						switch (checkedId) {
						case R.id.radioSong: // MUSIC
							mSearchTypeRadio = 0;
							mSpinnerSort.setSelection(0);
							mSpinnerSort.setVisibility(View.VISIBLE);
							break;
						case R.id.radioArtist: // ARTIST
							mSearchTypeRadio = 1;
							mSpinnerSort.setVisibility(View.GONE);
							mSpinnerSort.setSelection(0);
							break;
						case R.id.radioAlbum: // ALBUM
							mSearchTypeRadio = 2;
							mSpinnerSort.setSelection(0);
							mSpinnerSort.setVisibility(View.GONE);
							break;
						}
					}
				});

		// This makes song mode the starting search kind.
		mRadioGroup.check(R.id.radioSong);

		return rootView;
	}

	private void initVoiceSearch(View rootView) {
		ImageButton voiceButton = (ImageButton) rootView
				.findViewById(R.id.voiceButton);
		voiceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// perform voice search
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				// Display an hint to the user about what he should say.
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.voice_search));
				// Request code 10 is matched in onActivityResult to recognise the recognizer's
				// reply.
				startActivityForResult(intent, 10);
			}
		});
	}

	/**
	 * Kept as a field so the list's click listener, created before the dialog exists, can dismiss
	 * it later.
	 */
	private AlertDialog ad = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results with any other request code, or a cancelled recognition, are ignored.
		if (requestCode == 10 && resultCode == Activity.RESULT_OK) {

			// Populate the wordsList with the String values the recognition engine thought it heard
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// A missing or empty candidate list shows a toast instead of a dialog.
			if (matches != null && matches.size() > 0) {

				Activity ctx = getActivity();
				final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				final ListView listView = new ListView(ctx);

				final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						ctx, android.R.layout.simple_list_item_1, matches);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Picking a candidate fills the text box first, because performSearch
						// reads the query from it.
						String query = (String) parent.getItemAtPosition(position);
						mAutocompleteSearch.setText(query);
						performSearch();
						ad.dismiss();
					}
				});

				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// The list view is attached to the built dialog rather than to the builder.
				ad = builder.create();
				ad.setView(listView);
				ad.show();
				Log.i("REQUEST_VOICE_SEARCH", matches.toString());
			} else {
				Toast.makeText(getActivity(), R.string.nothing_found,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Connects the search button, the suggestion list and the keyboard search action to
	 * performSearch.
	 */
	protected void initSearch(View rootView) {

		mSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				performSearch();
			}
		});

		// AUTOCOMPLETE

		mAutocompleteSearch = (AutoCompleteTextView) rootView
				.findViewById(R.id.searchEdit);

		// The adapter starts with no cursor and gets its rows from the filter provider as the user
		// types. It displays the "name" column, and the "_id" column it needs comes from
		// getSearchCursor's projection.
		mAutocompleteAdapter = new SimpleCursorAdapter(getActivity(),
				android.R.layout.simple_list_item_1, null,
				new String[] { "name" },
				new int[] { android.R.id.text1 }, 0);

		mAutocompleteSearch.setAdapter(mAutocompleteAdapter);
		mAutocompleteAdapter
				.setFilterQueryProvider(new FilterQueryProvider() {

					@Override
					public Cursor runQuery(CharSequence constraint) {

						return getSearchCursor(constraint);
					}
				});

		// When a suggestion is chosen, the text placed in the field is that row's name column.
		mAutocompleteAdapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {

					@Override
					public CharSequence convertToString(Cursor cur) {
						// Get the index of the column 'name'
						int index = cur.getColumnIndex("name");
						// Get the result from the cursor
						String name = cur.getString(index);
						// Return the name
						return name;
					}
				});

		// if user searches with enter key
		mAutocompleteSearch
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;

						// Only the search action is consumed. Returning false for other actions
						// leaves their default handling in place.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							performSearch();
							handled = true;
						}
						return handled;
					}
				});
	}

	/**
	 * Matches stored names containing the typed text anywhere: "rock" becomes "%rock%". Any % or _
	 * typed by the user acts as a wildcard, and a null constraint is concatenated as the text
	 * "null".
	 */
	private Cursor getSearchCursor(CharSequence str) {

		String selection = "name LIKE ? ";
		String[] selectionArg = { "%" + str + "%" };
		String[] projection = { "_id",
								"name" };
		return getActivity().getContentResolver().query(
				MyProvider.SEARCH_URI, projection, selection, selectionArg,
				null);
	}

	/**
	 * 0 is song, 1 is artist (user for source 0), and 2 is album (group for source 0); it is set
	 * only by the radio listener.
	 */
	private int mSearchTypeRadio = 0;

	private void performSearch() {

		if (mAutocompleteAdapter != null) {
			// Dropping the suggestion cursor clears any open suggestion list before the page
			// changes.
			mAutocompleteAdapter.changeCursor(null);
		}

		// An empty query is not rejected and flows through to the fragment, the preference and the
		// database.
		String query = mAutocompleteSearch.getText().toString();

		MyUtils.hideQwuerty(getActivity(), mAutocompleteSearch);

		Fragment frag = getSearchFragment(query);
		changePage(frag);

		MyUtils.putPrefString(getActivity(), "SEARCH_LAST_QUERY", query);

		// save search query to db
		MySql.saveSearchQuery(getActivity(), query);
	}

	/**
	 * Picks a fragment by search kind, then by source. For example, kind 1 with source 0 gives
	 * SearchByUsersSC. Only song searches receive mCurrentGenre, and any pair outside 0..2 returns
	 * null.
	 */
	private Fragment getSearchFragment(String query) {

		BaseFragment frag = null;

		switch (mSearchTypeRadio) {
		case 0: {
			switch (mCurrentTypePosition) {
			case 0: { // soundcloud
				frag = SearchSC.newInstance(query, mCurrentGenre);
			}
				break;
			case 1: { // jamendo
				frag = SearchJam.newInstance(query, mCurrentGenre, null);
			}
				break;
			case 2: { // music
				frag = SearchByGenreMedia.createInstance(query, mCurrentGenre);
			}
				break;
			}

		}
			break;
		case 1: {
			switch (mCurrentTypePosition) {
			case 0: { // soundcloud
				frag = SearchByUsersSC.createInstance(query);
			}
				break;
			case 1: { // jamendo
				frag = SearchByArtistsJam.createInstance(query);
			}
				break;
			case 2: { // music
				frag = SearchByMuscArtist.createInstance(query);
			}
				break;
			}

		}
			break;
		case 2: {
			switch (mCurrentTypePosition) {
			case 0: { // soundcloud
				frag = SearchByGroupsSC.createInstance(query);
			}
				break;
			case 1: { // jamendo
				frag = SearchByAlbumsJam.createInstance(query);
			}
				break;
			case 2: { // music
				frag = SearchByMuscAlbum.createInstance(query);
			}
				break;
			}
		}
			break;
		}

		return frag;
	}

	
	
	/**
	 * Fills the source spinner with three labels with their dashes removed and restores the last
	 * saved position. Its listener saves each new position and updates the radio labels. For
	 * source 0 it forces song mode and hides the album radio button, and in every case it rebuilds
	 * the genre list.
	 */
	protected void initSpinnerType(View rootView) {

		String[] data = { 
				getString(R.string._soundcloud_).replaceAll("-", ""),
				getString(R.string._jamendo_).replaceAll("-", ""),
				getString(R.string.phone).replaceAll("-", "")};

		// adapter
		mAdapterType = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, data);
		mAdapterType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mTypeSpinner.setAdapter(mAdapterType);

		mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				MyUtils.putPrefInt(getActivity(),
						"SPINNER_POSITION_SEARCH", position);

				mCurrentTypePosition = position;
				

				if (position == 0) {
					mRadioArtist.setText(R.string.radio_user);
					mRadioAlbum.setText(R.string.radio_group);
				} else {
					mRadioArtist.setText(R.string.radio_artist);
					mRadioAlbum.setText(R.string.radio_album);
				}
				
				if (mCurrentTypePosition == 0) {
					// Song is checked before the album button is hidden, so a hidden button is
					// never left as the active choice.
					mRadioGroup.check(R.id.radioSong);
					mRadioAlbum.setVisibility(View.GONE);
				} else {
					mRadioAlbum.setVisibility(View.VISIBLE);
				}

				initSpinnerSort();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		int typePosition = MyUtils.getPrefInt(getActivity(),
				"SPINNER_POSITION_SEARCH", 0);
		// A saved index beyond the three entries, such as 5, falls back to the first source.
		if (typePosition < mAdapterType.getCount()) {
			mTypeSpinner.setSelection(typePosition);
		} else {
			mTypeSpinner.setSelection(0);
		}
	}

	
}
