/*
 * Fits the Jamendo track menu to a SoundCloud track read from the "EXTRA_TRACK_PARCELABLE" extra:
 * it hides the album row, shows the launcher icon as the type, and opens the track's picture on a
 * tap of the image. The artist and genre buttons open SoundCloud pages for that track and close
 * the menu; any other button is handled by the parent.
 */
package com.talronex.music.submenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talronex.music.R;
import com.talronex.music.layout.PictureActivity;
import com.talronex.music.model.Constant;
import com.talronex.music.model.MediaType;
import com.talronex.music.model.Track;

/**
 * The SoundCloud track menu: the Jamendo menu (share, web page, download, favourites) with the
 * user and genre pages of SoundCloud, no album, and the SoundCloud picture.
 */
public class MenuMusicSCActivity extends MenuMusicJamActivity {

	private Track mTrack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMediaType = MediaType.SOUND_CLOUD;
		mTrack = getIntent().getParcelableExtra("EXTRA_TRACK_PARCELABLE");
		// Without the parcelable the views keep the parent's setup and the image gets no click
		// handler here.
		if (mTrack != null) {
			((ImageView) findViewById(R.id.typeImg)).setImageResource(R.drawable.ic_launcher);
			findViewById(R.id.album).setVisibility(View.GONE);
			findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MenuMusicSCActivity.this, PictureActivity.class).putExtra("EXTRA_TRACK", mTrack).putExtra("EXTRA_TYPE", MediaType.SOUND_CLOUD));
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.artist:
			startPage(Constant.Pages.SC_ARTIST, mTrack);
			// The menu closes once the page is started.
			finish();
			break;
		case R.id.genre:
			startPage(Constant.Pages.SC_GENRE, mTrack);
			finish();
			break;
		default:
			// Every button other than artist and genre keeps the parent's behaviour.
			super.onClick(view);
		}
	}
}
