/*
 * Abstract base for the top-level pages. It inflates a shared header layout, sends every click
 * through one onClick switch, and manages a container that shows either the navigation menu or the
 * multi-select bar. Menu entries replace this whole page in R.id.main, while changePage and the
 * filter act on the inner R.id.conteiner fragment. It also toggles the host PlayerActivity's
 * player bar, keeping the switch button's icon in step, and stores the open page under the
 * SELECTED_PAGE preference.
 */
package com.talronex.music.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.talronex.music.R;
import com.talronex.music.adapter.DragListAdapter;
import com.talronex.music.bookmarks.MainBookmarks;
import com.talronex.music.db.MySql;
import com.talronex.music.dragsortlist.DragSortListView;
import com.talronex.music.favorite.Favorite;
import com.talronex.music.favorite.MainFavorite;
import com.talronex.music.jamendo.MainJam;
import com.talronex.music.music.MainMusic;
import com.talronex.music.search.MainSearch;
import com.talronex.music.soundcloud.MainSC;
import com.talronex.music.util.MyUtils;
import com.talronex.music.views.MyEditText;

import java.util.LinkedList;

public abstract class MainBase extends BaseFragment implements View.OnClickListener {

	protected ImageButton mSwitchPlayerBar;
	protected AdapterView<SpinnerAdapter> mMenuSpinner;
	protected Spinner mTypeSpinner;
	protected ImageButton mFilterButton;

	protected ArrayAdapter<String> mAdapterMenu;
	protected ArrayAdapter<String> mAdapterType;

	protected MyEditText mFilterEdit;
	protected RelativeLayout mFilterSec;
	private RelativeLayout mLogoSec;

	private FrameLayout mConteinerSubmenu;

	protected Button mFilterClose;

	/**
	 * Layout inflated by onCreateView; a subclass may assign another one before the view is
	 * created.
	 */
	protected int mLayout = R.layout.fragment_main_sort;

	private IntentFilter mBroadcastFilter = new IntentFilter("ACTION_SHOW_MULTIPLY_BAR");
	/**
	 * Static, so one value is shared by every MainBase instance.
	 */
	protected static String sort = "date_added DESC";

	/**
	 * Each ACTION_SHOW_MULTIPLY_BAR broadcast replaces whatever the submenu container holds with
	 * the multi-select bar.
	 */
	private BroadcastReceiver mOnResponceRequest = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			Log.i(TAG, "onReceive");

			showSubMenu();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActivity().registerReceiver(mOnResponceRequest, mBroadcastFilter);

		setRetainInstance(false);

		// Exact class comparison: only these six classes get their own index. Any other subclass,
		// including a subclass of one of them, stores 0, the same value as MainSC.
		int value = 0;
		Class<? extends MainBase> clz = getClass();

		if (clz == MainMusic.class) {
			value = 2;
		} else if (clz == MainSC.class) {
			value = 0;
		} else if (clz == MainJam.class) {
			value = 1;
		} else if (clz == MainFavorite.class) {
			value = 3;
		} else if (clz == MainBookmarks.class) {
			value = 4;
		} else if (clz == MainSearch.class) {
			value = 5;
		}
		MyUtils.putPrefInt(getActivity(), "SELECTED_PAGE", value);

	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mOnResponceRequest);
		super.onDestroy();
	}

	/**
	 * Decides by the container's visibility, so the menu counts as open while the container is
	 * VISIBLE, whatever it holds.
	 */
	private void switchMenu() {

		if (isShowMenu()) {
			hideMenu();
		} else {
			initMenu();
		}
	}

	/**
	 * Adds a freshly inflated menu on each call. hideMenu removes it again, so alternating calls
	 * keep a single copy in the container.
	 */
	private void initMenu() {
		MyUtils.setFadeIn(mConteinerSubmenu);

		View menu = getActivity().getLayoutInflater().inflate(R.layout.menu, null);
		View menuSC = menu.findViewById(R.id.menuSC);
		View menuJam = menu.findViewById(R.id.menuJam);
		View menuLocal = menu.findViewById(R.id.menuMusic);
		View menuFavorite = menu.findViewById(R.id.menuFavorite);
		View menuBookmark = menu.findViewById(R.id.menuBookmark);
		View menuSearch = menu.findViewById(R.id.menuSearch);
		View menuSettings = menu.findViewById(R.id.menuSettings);
		menuSC.setOnClickListener(this);
		menuJam.setOnClickListener(this);
		menuLocal.setOnClickListener(this);
		menuFavorite.setOnClickListener(this);
		menuBookmark.setOnClickListener(this);
		menuSearch.setOnClickListener(this);
		menuSettings.setOnClickListener(this);

		mConteinerSubmenu.addView(menu);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logoSection:
			switchMenu();
			break;
		case R.id.switchPlayerBar:
			switchPlayerBar();
			break;
		case R.id.menuSC:
			hideMenuAndChangePage(new MainSC());
			break;
		case R.id.menuJam:
			hideMenuAndChangePage(new MainJam());
			break;
		case R.id.menuMusic:
			hideMenuAndChangePage(new MainMusic());
			break;
		case R.id.menuFavorite:
			hideMenuAndChangePage(new MainFavorite());
			break;

		case R.id.menuBookmark:
			hideMenuAndChangePage(new MainBookmarks());
			break;

		case R.id.menuSearch:
			hideMenuAndChangePage(new MainSearch());
			break;
		case R.id.menuSettings:
			// Settings only hides the menu: changeMainPage ignores null, so this page stays and
			// SettingsActivity opens above it.
			hideMenuAndChangePage(null);
			startActivity(new Intent(getActivity(), SettingsActivity.class));
			break;

		case R.id.filterButton:
			showFilter();
			break;
		case R.id.filterClose:
			hideFilter();
			break;
		case R.id.dragButton:
			showDragDialog();
			break;

		}

	}

	/**
	 * Acts only when the fragment in R.id.conteiner is a Favorite whose adapter already holds a
	 * cursor; otherwise no dialog is shown.
	 */
	private void showDragDialog() {
		final Activity ctx = getActivity();
		Fragment frag = getFragmentManager().findFragmentById(R.id.conteiner);

		if (frag instanceof Favorite) {
			Favorite favorite = (Favorite) frag;
			CursorAdapter adapter = favorite.getAdapter();
			final String playlistName = favorite.getPlaylistName();

			if (adapter != null) {

				Cursor c = adapter.getCursor();

				if (c != null) {

					View view = LayoutInflater.from(ctx).inflate(R.layout.fragment_list_drag, null);

					String[] cols = { "track_name", "artist_name" };
					int[] ids = { R.id.title, R.id.desc };
					// Reuses the favorite list's own cursor, binding track_name to R.id.title and
					// artist_name to R.id.desc in each row.
					final DragListAdapter adapterDrag = new DragListAdapter(ctx, R.layout.row_music_drag, c, cols, ids, 0);
					DragSortListView dslv = (DragSortListView) view.findViewById(R.id.grid);
					dslv.setAdapter(adapterDrag);

					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The dragged order is written for this playlist only when OK is
							// pressed; Cancel just dismisses and MySql is not called.
							LinkedList<String> dragModel = adapterDrag.getDragModel();
							MySql.setNewPosition(ctx, dragModel, playlistName);

						}

					});
					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});

					AlertDialog ad = builder.create();
					ad.setView(view);
					ad.show();

				}

			}
		}

	}

	/**
	 * Empties the container before fading it, so the next initMenu or showSubMenu starts from no
	 * children. It also hides the player bar.
	 */
	private void hideMenu() {
		mConteinerSubmenu.removeAllViews();
		MyUtils.setFadeOut(mConteinerSubmenu);
		hidePlayerBar();
	}

	private void hideMenuAndChangePage(BaseFragment frag) {
		hideMenu();
		changeMainPage(frag);
	}

	private boolean isShowMenu() {
		return mConteinerSubmenu.getVisibility() == View.VISIBLE;
	}

	private void showMenu() {

		MyUtils.setFadeIn(mConteinerSubmenu);
		View menu = getActivity().getLayoutInflater().inflate(R.layout.menu, null);
		View menuMusic = menu.findViewById(R.id.menuMusic);
		View menuSC = menu.findViewById(R.id.menuSC);
		View menuJam = menu.findViewById(R.id.menuJam);
		View menuFavorite = menu.findViewById(R.id.menuFavorite);

		View menuSearch = menu.findViewById(R.id.menuSearch);
		View menuSettings = menu.findViewById(R.id.menuSettings);

		menuMusic.setOnClickListener(this);
		menuSC.setOnClickListener(this);
		menuJam.setOnClickListener(this);
		menuFavorite.setOnClickListener(this);
		menuSearch.setOnClickListener(this);
		menuSettings.setOnClickListener(this);

		mConteinerSubmenu.addView(menu);
	}

	private void showSubMenu() {

		// Cleared first so the multi-select bar replaces the navigation menu instead of being
		// added beside it.
		mConteinerSubmenu.removeAllViews();

		MyUtils.setFadeIn(mConteinerSubmenu);
		View menu = getActivity().getLayoutInflater().inflate(R.layout.menu_multiselect, null);
		View menuCheked = menu.findViewById(R.id.menuChekedMultiSelect);
		View menuShare = menu.findViewById(R.id.menuShare);
		View menuLike = menu.findViewById(R.id.menuLike);
		View menuDelete = menu.findViewById(R.id.menuDelete);

		menuCheked.setOnClickListener(this);
		menuShare.setOnClickListener(this);
		menuDelete.setOnClickListener(this);
		menuLike.setOnClickListener(this);
		if (getClass() == MainFavorite.class) {
			((ImageButton) menuLike).setImageResource(R.drawable.ic_unlike);
		}

		mConteinerSubmenu.addView(menu);
	}

	private void showFilter() {
		hidePlayerBar();
		MyUtils.setFadeIn(mFilterSec);
	}

	/**
	 * Only fades the row and hides the soft keyboard. The text in mFilterEdit is not cleared, so
	 * the last filter passed to the list stays applied.
	 */
	private void hideFilter() {
		MyUtils.setFadeOut(mFilterSec);

		MyUtils.hideQwuerty(getActivity(), mFilterEdit);
	}

	/**
	 * Swaps the inner page in R.id.conteiner. changeMainPage, by contrast, replaces this whole
	 * fragment in R.id.main. A null fragment is ignored.
	 */
	protected void changePage(Fragment fragment) {
		if (fragment != null) {

			FragmentManager fm = getActivity().getFragmentManager();
			fm.beginTransaction().replace(R.id.conteiner, fragment)
					.commit();
		}
	}

	protected void initFilter() {

		mFilterEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Runs on every text change and expects the fragment in R.id.conteiner to be a
				// DBFragment, because the cast is unguarded. It skips when the container is empty.
				DBFragment frag = (DBFragment) getActivity().getFragmentManager().findFragmentById(R.id.conteiner);
				if (frag != null) {
					frag.filter(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// mSwitchPlayerBar and mConteinerSubmenu are used below without null checks, so mLayout
		// must contain switchPlayerBar and conteinerSubmenu. The filter views and the logo section
		// are optional.
		View rootView = inflater.inflate(mLayout, container, false);

		mSwitchPlayerBar = (ImageButton) rootView.findViewById(R.id.switchPlayerBar);
		mFilterButton = (ImageButton) rootView.findViewById(R.id.filterButton);
		mLogoSec = (RelativeLayout) rootView.findViewById(R.id.logoSection);
		mConteinerSubmenu = (FrameLayout) rootView.findViewById(R.id.conteinerSubmenu);
		// Both the submenu container and the filter row go through setFadeOut at creation;
		// switchMenu and showFilter start from that state.
		MyUtils.setFadeOut(mConteinerSubmenu);
		mFilterEdit = (MyEditText) rootView.findViewById(R.id.filterEdit);
		mFilterClose = (Button) rootView.findViewById(R.id.filterClose);

		mFilterSec = (RelativeLayout) rootView.findViewById(R.id.filterSec);
		MyUtils.setFadeOut(mFilterSec);

		mSwitchPlayerBar.setOnClickListener(this);

		mConteinerSubmenu.setOnClickListener(this);
		if (mFilterEdit != null) {
			initFilter();
		}
		if (mFilterClose != null) {
			mFilterClose.setOnClickListener(this);
		}
		if (mFilterButton != null) {
			mFilterButton.setOnClickListener(this);
		}
		if (mLogoSec != null) {
			mLogoSec.setOnClickListener(this);
		}
		Log.i("onCreateView", "");
		return rootView;

	}

	/**
	 * Uses the manager that holds this fragment, so a menu choice swaps out this MainBase page
	 * itself.
	 */
	protected void changeMainPage(Fragment fragment) {
		if (fragment != null) {
			Log.i("changePage", fragment.getClass().getSimpleName());

			FragmentManager fm = getFragmentManager();

			fm.beginTransaction()
					.replace(R.id.main, fragment)
					.commit();
		}
	}

	/**
	 * Casts the host without a check, so every player-bar method needs a PlayerActivity host.
	 */
	private PlayerActivity getPlayerActivity() {
		return (PlayerActivity) getActivity();
	}

	/**
	 * Keeps the button in step with the bar: ic_open_bar while the bar is hidden and ic_close_bar
	 * while it is shown. Nothing happens when the activity has no bar.
	 */
	protected void switchPlayerBar() {
		 PlayerActivity playerActivity = getPlayerActivity();
		LinearLayout playerBar = playerActivity.getPlayerBar();

		if (playerBar != null) {
			if (playerBar.getVisibility() == View.VISIBLE) {
				MyUtils.setFadeOut(playerBar);
				mSwitchPlayerBar.setImageResource(R.drawable.ic_open_bar);

			} else {
				MyUtils.setFadeIn(playerBar);
				mSwitchPlayerBar.setImageResource(R.drawable.ic_close_bar);
			}

		}
	}

	protected void hidePlayerBar() {

	 PlayerActivity playerActivity = getPlayerActivity();
		LinearLayout playerBar = playerActivity.getPlayerBar();

		if (playerBar != null && playerBar.getVisibility() == View.VISIBLE) {
			MyUtils.setFadeOut(playerBar);
			mSwitchPlayerBar.setImageResource(R.drawable.ic_open_bar);

		}
	}

	/**
	 * Returns true only when it found the bar visible and faded it out. false means the bar was
	 * absent or already hidden, and nothing changed.
	 */
	public boolean isClosePlayerBar() {
		boolean result = false;

		 PlayerActivity playerActivity = getPlayerActivity();
		LinearLayout playerBar = playerActivity.getPlayerBar();

		if (playerBar != null && playerBar.getVisibility() == View.VISIBLE) {
			result = true;
			MyUtils.setFadeOut(playerBar);
			mSwitchPlayerBar.setImageResource(R.drawable.ic_open_bar);

		}
		return result;
	}
}
