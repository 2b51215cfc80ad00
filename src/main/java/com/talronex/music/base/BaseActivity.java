/*
 * Base activity that applies window settings when it is created and offers helpers to its
 * subclasses. initAds fills or hides the R.id.adView frame, changePage swaps the fragment shown in
 * R.id.main, and startPage opens NewWindowActivity for a page and track. Orientation and
 * keep-screen-on are read from MySettings once, in onCreate.
 */
package com.talronex.music.base;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.talronex.music.R;
import com.talronex.music.app.MySettings;
import com.talronex.music.model.Constant;
import com.talronex.music.model.Track;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BaseActivity extends Activity {
	
	/**
	 * Looks up R.id.adView, so it must run after setContentView has put that frame in the layout.
	 * With isShowBanner false the frame is only set GONE and no ad request is made.
	 */
	protected void initAds(String admobID, boolean isShowBanner) {
		FrameLayout adViewLayout = (FrameLayout) findViewById(R.id.adView);
		
		if (isShowBanner) {
			// Create the adView
			AdView adView = new AdView(this);
			adView.setAdUnitId(admobID);
			adView.setAdSize(AdSize.SMART_BANNER);

			// Trigger adView to show a banner ad
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adViewLayout.addView(adView);
			adViewLayout.setVisibility(View.VISIBLE);
		} else {
			adViewLayout.setVisibility(View.GONE);
		}

	}
	

	/**
	 * Locks portrait only when MySettings.isPortraitMode is set; otherwise the requested
	 * orientation is left as it was.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (MySettings.isPortraitMode) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
		if (MySettings.isSleepMode){
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					
		}

		ActionBar ab = getActionBar();
		if (ab != null) {
			ab.hide();
		}
	}

	/**
	 * A null fragment is ignored; otherwise the content of R.id.main is replaced, and no
	 * back-stack entry is added.
	 */
	protected void changePage(Fragment fragment) {
		if (fragment != null) {
			Log.i("changePage", fragment.getClass().getSimpleName());

			FragmentManager fm = getFragmentManager();
			fm
			.beginTransaction()
			.replace(R.id.main, fragment)
			.commit();
		}
	}

	/**
	 * Opens NewWindowActivity with the page and track as extras. The fade pair must follow
	 * startActivity to take effect.
	 */
	public void startPage(Constant.Pages page, Track track) {
		startActivity(new Intent(this, NewWindowActivity.class).putExtra("EXTRA_TRACK", track).putExtra("EXTRA_PAGE", page));
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	

}
