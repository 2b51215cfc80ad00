/*
 * Holds process-wide state for the app and starts its shared services when Android creates the
 * Application. onCreate first runs initState, which loads MySettings, builds MyTheme's icon set,
 * creates the image helper and initializes SCAPI and JamAPI before it publishes the static
 * instance; the Analytics tracker is configured afterwards. Other code goes through the instance
 * for a lazily created player engine and its listener, the current track, a favorites map from
 * track id to type, and a genre map. Static methods record whether an activity is in the
 * foreground.
 */
package com.talronex.music.app;

import android.app.Application;
import android.app.Fragment;
import android.text.TextUtils;

import com.talronex.music.R;
import com.talronex.music.api.JamAPI;
import com.talronex.music.api.SCAPI;
import com.talronex.music.base.BaseActivity;
import com.talronex.music.model.Track;
import com.talronex.music.player_music.MyPlayerEngine;
import com.talronex.music.player_music.MyPlayerEngineListener;
import com.talronex.music.util.MyImageUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class MyApp extends Application {

	private static MyApp instance;
	private ConcurrentHashMap<String, String> mFavoriteMap = new ConcurrentHashMap<String, String>();
	private volatile MyPlayerEngine mPlayerEngine;
	private MyImageUtil mMyImageUtil;
	private String mUnknown;

	private Track mCurrentTrack = new Track();
	private static volatile boolean IS_SHOW_BANNERS= true;
	
	/**
	 * One flag for all activities, so whichever of activityResumed or activityPaused ran last
	 * decides the value.
	 */
	private static boolean activityVisible;

	public static boolean isActivityVisible() {
	    return activityVisible;
	}

	public static void activityResumed() {
	    activityVisible = true;
	}

	public static void activityPaused() {
	    activityVisible = false;
	}
	private GoogleAnalytics analytics;
    private Tracker tracker;

	public MyImageUtil getMyImageUtil(){return mMyImageUtil;}
	public String getmUnknown(){return "?";}
	 public volatile static HashMap<String, String> mGenreMap ;

		
		
	    /**
	     * With no map set, each call returns a new empty map, so entries put into that result are
	     * not kept.
	     */
	    public HashMap<String, String> getGenreMap(){
	    	return mGenreMap!=null ? mGenreMap:new HashMap<String,String>() ;
	    }
		
	    public void setGenreMap(HashMap<String, String> val){
	    	 mGenreMap = val;
	    }
	@Override
	public void onCreate() {
		super.onCreate();
		initState();
	 	 analytics = GoogleAnalytics.getInstance(this);
	        // The period is in seconds, so queued hits are dispatched about every 30 minutes.
	        analytics.setLocalDispatchPeriod(1800);

	        tracker = analytics.newTracker("UA-00000000-0");
	        tracker.enableExceptionReporting(true);
	        tracker.enableAdvertisingIdCollection(true);
	        tracker.enableAutoActivityTracking(true);
		
	}

	private void initState() {
		MySettings.instance.init(this);
		MyTheme.init(this);
		mMyImageUtil=new MyImageUtil(this);
		SCAPI.init(this);
		JamAPI.init(this);
		// getInstance returns null until this assignment runs, and that includes the time the init
		// calls above are running.
		instance = this;
		mUnknown = getString(R.string.unknown);
	}

	public static MyApp getInstance() {
		return instance;
	}

  
	public void setPlayer(MyPlayerEngine pl) {
		mPlayerEngine=pl;
	}

	/**
	 * Creates the engine on the first request if setPlayer has not supplied one.
	 */
	public MyPlayerEngine getPlayerEngine() {
		if (mPlayerEngine == null) {
			mPlayerEngine=new MyPlayerEngine();
		}
		return mPlayerEngine;
	}

	private MyPlayerEngineListener mPlayerEngineListener;
	public void setPlayerEngineListener(MyPlayerEngineListener playerEngineListener) {
		mPlayerEngineListener= playerEngineListener;
		// Going through getPlayerEngine creates the engine if needed, so the listener is attached
		// even before playback starts.
		getPlayerEngine().setListener(playerEngineListener);
	}
	
	public MyPlayerEngineListener getPlayerEngineListener(){
		return mPlayerEngineListener;
	}
	
	public Track getmCurrentTrack() {
		return mCurrentTrack;
	}

	public void setmCurrentTrack(Track mCurrentTrack) {
		this.mCurrentTrack = mCurrentTrack;
		 
	}

	public boolean isPlayingSongLocal(String id) {
		
		// A null or empty id returns false without any comparison. Otherwise equals is called on
		// the argument, so a current track with no id also gives false.
		return  TextUtils.isEmpty(id) ? false : id.equals(  mCurrentTrack.getId());

	}

	public boolean isPlayingSong(String id) {
		return  TextUtils.isEmpty(id) ? false : id.equals(  mCurrentTrack.getId());

	}

	public static int getLoaderId(Fragment songsMedia) {
		return 0;
	}

	public static boolean isShowBanners(BaseActivity ctx) {
		return IS_SHOW_BANNERS;
	}


	public ConcurrentHashMap<String, String> getFavoriteMap() {
		return mFavoriteMap;
	}

	public void addToFavoriteMap(Track track) {
		// putIfAbsent keeps the first type stored for an id: adding id "7" with type "a" and then
		// with "b" leaves "a".
		mFavoriteMap.putIfAbsent(track.getId(), track.getType());
	}
	public void removeFromFavoriteMap(Track track) {
		mFavoriteMap.remove(track.getId());
	}

	public void removeFromFavoriteMap(String id) {
		mFavoriteMap.remove(id);
	}

	
	public boolean isFavorite(Track track){
		return mFavoriteMap.containsKey(track.getId());
	}
	
	public void clearFavoriteMap() {
		mFavoriteMap.clear();
		
	}
	public void addToFavoriteMap(String sid, String val) {
		mFavoriteMap.putIfAbsent(sid, val);
		
	}

}
