package com.talronex.music.soundcloud;

import android.app.Fragment;

import com.talronex.music.R;
import com.talronex.music.jamendo.MainJam;

/**
 * The SoundCloud page: the type spinner picks songs, users or groups; for songs the second spinner
 * picks the genre (R.array.genres_sc).
 */
public class MainSC extends MainJam {

	@Override
	protected int getLogo() {
		return R.drawable.ic_launcher;
	}

	@Override
	protected String[] getTypes() {
		return new String[] { getString(R.string.songs), getString(R.string.radio_user), getString(R.string.radio_group) };
	}

	@Override
	protected String getTypeKey() {
		return "SPINNER_POSITION_TYPE_SC";
	}

	@Override
	protected int getGenres() {
		return R.array.genres_sc;
	}

	@Override
	protected Fragment getPage(int type, String genre) {
		switch (type) {
		case 0:
			return GenreSC.newInstance(genre);
		case 1:
			return new UsersSC();
		default:
			return new GroupsSC();
		}
	}
}
