/*
 * Shows the player engine's current playlist as the queue, reading it live through getPlaylist
 * with no copy of its own. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, redraws the rows so the marked row follows the player. A tap sends the row's position
 * to MyPlayerService as the index to skip to.
 */
package com.talronex.music.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talronex.music.R;
import com.talronex.music.app.MyApp;
import com.talronex.music.app.MyTheme;
import com.talronex.music.base.BaseActivity;
import com.talronex.music.model.Track;
import com.talronex.music.player_music.MyPlayerService;
import com.talronex.music.player_music.MyPlaylist;
import com.talronex.music.util.MyUtils;

/**
 * The queue: the player's playlist in play order with the playing track marked. Tapping a row
 * asks the player service to skip to it.
 */
public class TracksListActivity extends BaseActivity {

	private final BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// The engine's playlist is fetched on each call, so after the engine opens another
			// playlist the next redraw shows it.
			return getPlaylist().size();
		}

		@Override
		public Track getItem(int position) {
			return getPlaylist().get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, which is also the playlist index that a tap sends.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Row views are recycled, so the color and activated state are set on every bind to
			// keep a reused row from carrying another row's highlight.
			if (view == null)
				view = getLayoutInflater().inflate(R.layout.row_queue, parent, false);
			Track track = getItem(position);
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(track.getName());
			((TextView) view.findViewById(R.id.desc)).setText(track.getArtistName());
			((TextView) view.findViewById(R.id.time)).setText(MyUtils.secondsToString(track.getDuration()));

			// Only the row at the playlist's selected index is marked.
			boolean isPlaying = position == getPlaylist().getSelectedIndex();
			title.setTextColor(isPlaying ? MyTheme.currentColor : 0xFF212121);
			view.setActivated(isPlaying);
			return view;
		}
	};

	private final BroadcastReceiver mUpdateRow = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tracks_list);

		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(mAdapter);
		// On opening, the list scrolls to the playing track.
		list.setSelection(getPlaylist().getSelectedIndex());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is the playlist index, because the adapter maps rows to tracks
				// one to one.
				startService(new Intent(TracksListActivity.this, MyPlayerService.class)
						.setAction("com.endcodedev.tri_player_music.player.skip_to")
						.putExtra("EXTRA_INDEX", position));
			}
		});
		// Each ACTION_UPDATE_PLAYING_ROW broadcast redraws every visible row.
		registerReceiver(mUpdateRow, new IntentFilter("ACTION_UPDATE_PLAYING_ROW"));
	}

	@Override
	protected void onDestroy() {
		// This pairs with the registration in onCreate.
		unregisterReceiver(mUpdateRow);
		super.onDestroy();
	}

	private MyPlaylist getPlaylist() {
		return MyApp.getInstance().getPlayerEngine().getPlaylist();
	}
}
