/*
 * Shows a growing list of Track records in recycled row_jam rows. Each bind recomputes the title
 * colour, the description and the menu button from the row's Track, so no state survives from a
 * row's previous use. A click on a song's menu button starts one of two menu activities, chosen by
 * the track's type, with the Track as a parcelable extra.
 */
package com.talronex.music.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talronex.music.R;
import com.talronex.music.app.MyApp;
import com.talronex.music.app.MyTheme;
import com.talronex.music.model.MediaType;
import com.talronex.music.model.Track;
import com.talronex.music.submenu.MenuMusicJamActivity;
import com.talronex.music.submenu.MenuMusicSCActivity;
import com.talronex.music.util.MyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of remote songs, artists, albums, users or groups (all Track records): artwork, name and
 * artist. The playing song is drawn in the theme colour; a song row's menu button opens its menu.
 */
public class JamBaseAdapter extends BaseAdapter {

	private Context mContext;
	private List<Track> mItems = new ArrayList<Track>();

	public JamBaseAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Appends rather than replaces, so successive pages of results pile up until clear is called.
	 */
	public void addAll(List<Track> list) {
		mItems.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * The live backing list is returned; changes made through it reach the list view only after
	 * notifyDataSetChanged.
	 */
	public List<Track> getItems() {
		return mItems;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Track getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay with a Track once the list is cleared or
		// refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.row_jam, parent, false);
		}
		final Track track = mItems.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView desc = (TextView) convertView.findViewById(R.id.desc);
		ImageButton menu = (ImageButton) convertView.findViewById(R.id.menuButton);
		title.setText(track.getName());
		// Titles of songs not playing take desc's current colour; setting it on every bind matters
		// because a recycled row may still carry the theme colour of a song that was playing.
		title.setTextColor(MyApp.getInstance().isPlayingSong(track.getId()) ? MyTheme.currentColor
				: desc.getCurrentTextColor());
		// an artist row holds its own name as artist name: no need to show it twice
		String artist = TextUtils.equals(track.getName(), track.getArtistName()) ? "" : track.getArtistName();
		// A positive duration is appended after two spaces in MyUtils.secondsToString form; zero
		// or a negative value shows the artist text alone.
		desc.setText(track.getDurationInt() > 0 ? artist + "  " + MyUtils.secondsToString(track.getDurationInt()) : artist);
		MyApp.getInstance().getMyImageUtil().loadImage(track.getArtworkUrl(), (ImageView) convertView.findViewById(R.id.image));
		// only songs (they have a stream) have a menu
		if (TextUtils.isEmpty(track.getStreamUrl())) {
			menu.setVisibility(View.GONE);
		} else {
			menu.setVisibility(View.VISIBLE);
			menu.setImageResource(MyTheme.menu);
			// A new listener on each bind captures this row's final track, so a recycled button
			// never opens the menu of the row's previous song.
			menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the SOUND_CLOUD type opens MenuMusicSCActivity; every other type,
					// including a null one, opens MenuMusicJamActivity.
					Class<?> clz = MediaType.SOUND_CLOUD.name().equals(track.getType()) ? MenuMusicSCActivity.class
							: MenuMusicJamActivity.class;
					mContext.startActivity(new Intent(mContext, clz).putExtra("EXTRA_TRACK_PARCELABLE", track));
				}
			});
		}
		return convertView;
	}
}
