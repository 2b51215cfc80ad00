/*
 * Base fragment that keeps its list adapter in step with playback and starts the player. While the
 * fragment exists it listens for ACTION_UPDATE_PLAYING_ROW and refreshes mAdapter, or calls the
 * notifyBaseAdapter hook when mAdapter is null. runPlayer builds a playlist from a track list,
 * hands it to the app's player engine and starts MyPlayerService.
 */
package com.talronex.music.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.talronex.music.R;
import com.talronex.music.app.MyApp;
import com.talronex.music.model.Constant;
import com.talronex.music.model.Track;
import com.talronex.music.player_music.MyPlayerEngine;
import com.talronex.music.player_music.MyPlayerService;
import com.talronex.music.player_music.MyPlaylist;

import java.util.List;

public class BaseFragment extends Fragment {

	private IntentFilter mBroadcastFilterUpdate = new IntentFilter("ACTION_UPDATE_PLAYING_ROW");

	protected BaseAdapter mAdapter;

	protected final String TAG = getClass().getSimpleName();

	/**
	 * Hook for subclasses whose adapter is not kept in mAdapter; it does nothing here.
	 */
	protected void notifyBaseAdapter() {

	}

	private BroadcastReceiver mOnResponceRequestUpdate = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			} else {

				notifyBaseAdapter();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRetainInstance(false);

		// Registered with the host activity here and unregistered in onDestroy, so both calls need
		// the fragment attached to an activity.
		getActivity().registerReceiver(mOnResponceRequestUpdate, mBroadcastFilterUpdate);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mOnResponceRequestUpdate);
		super.onDestroy();
	}

	protected void runPlayer(List<Track> list, int position) {

		MyPlaylist playlist = new MyPlaylist();

		if (position == 0) {
			playlist.addTracks(list);
		} else {
			// start the playlist at the chosen position, then wrap around
			List<Track> one = list.subList(0, position);
			// Worked example: for [A,B,C,D] and position 2, two is [C,D], one is [A,B], and the
			// playlist plays C,D,A,B. position must lie in 0..size or subList throws; position
			// equal to size keeps the original order.
			List<Track> two = list.subList(position, list.size());

			playlist.addTracks(two);
			playlist.addTracks(one);
		}
		MyPlayerEngine pl = MyApp.getInstance().getPlayerEngine();
		pl.openPlaylist(playlist);

		// start player service
		getActivity().startService(new Intent(getActivity(), MyPlayerService.class).setAction("com.endcodedev.tri_player_music.player.play"));
	}

	protected void startPage(Constant.Pages page, Track track) {
		Activity ctx = getActivity();
		ctx.startActivity(new Intent(ctx, NewWindowActivity.class).putExtra("EXTRA_PAGE", page).putExtra("EXTRA_TRACK", track));
		ctx.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	protected void changePage(Fragment fragment) {
		if (fragment != null) {

			FragmentManager fm = getActivity().getFragmentManager();
			fm.beginTransaction().replace(R.id.main, fragment)
					.commit();
		}
	}
}
