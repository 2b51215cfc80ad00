package com.talronex.music.base;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.talronex.music.R;
import com.talronex.music.app.MyApp;
import com.talronex.music.bookmarks.MainBookmarks;
import com.talronex.music.db.MySql;
import com.talronex.music.favorite.MainFavorite;
import com.talronex.music.jamendo.MainJam;
import com.talronex.music.music.MainMusic;
import com.talronex.music.search.MainSearch;
import com.talronex.music.service.SetupService;
import com.talronex.music.soundcloud.MainSC;
import com.talronex.music.util.MyUtils;

/**
 * The launcher. It holds the main pages in R.id.main and reopens the one saved under
 * SELECTED_PAGE (the values MainBase stores).
 */
public class MainActivity extends PlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// PlayerActivity looks up the player bar in onCreate, so the layout comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);

		initAds("ca-app-pub-0000000000000000/0000000000", MyApp.isShowBanners(this));

		MySql.initFavoriteMap(this);
		startService(new Intent(this, SetupService.class));

		if (savedInstanceState == null) {
			changePage(getPage(MyUtils.getPrefInt(this, "SELECTED_PAGE", 0)));
		}
	}

	private Fragment getPage(int value) {
		switch (value) {
		case 1:
			return new MainJam();
		case 2:
			return new MainMusic();
		case 3:
			return new MainFavorite();
		case 4:
			return new MainBookmarks();
		case 5:
			return new MainSearch();
		default:
			return new MainSC();
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes a shown player bar.
		Fragment page = getFragmentManager().findFragmentById(R.id.main);
		if (!(page instanceof MainBase) || !((MainBase) page).isClosePlayerBar()) {
			super.onBackPressed();
		}
	}
}
