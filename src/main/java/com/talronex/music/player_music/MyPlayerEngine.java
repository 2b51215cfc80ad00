package com.talronex.music.player_music;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talronex.music.app.MySettings;
import com.talronex.music.model.MediaType;
import com.talronex.music.model.Track;
import com.talronex.music.player_music.MyPlaylist.PlaylistPlaybackMode;

import java.io.IOException;

/**
 * Plays the selected track of a playlist through one MediaPlayer at a time and tells its single
 * listener what happens. At a track's end it goes on to the next one as the playlist's repeat
 * allows, and stops after the last one otherwise.
 */
public class MyPlayerEngine implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener {

	private static final String TAG = "MyPlayerEngine";

	private MediaPlayer mPlayer;
	private boolean mPrepared;
	/** Start the player as soon as it is prepared (cleared by a pause while preparing). */
	private boolean mStartWhenPrepared;

	private MyPlaylist mPlaylist = new MyPlaylist();
	private PlaylistPlaybackMode mPlaybackMode = PlaylistPlaybackMode.NORMAL;
	private MyPlayerEngineListener mListener;
	private int mVolume = MySettings.getPlayerVolum();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mProgressRunnable = new Runnable() {
		@Override
		public void run() {
			if (isPlaying()) {
				if (mListener != null)
					mListener.onTrackProgress(mPlayer.getCurrentPosition() / 1000);
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Takes the playlist to play from its selected track (nothing starts yet). The engine's
	 * mode carries over: the playlist repeats as the mode says, and in a shuffle mode it is
	 * shuffled with its selected track kept first.
	 */
	public void openPlaylist(MyPlaylist playlist) {
		release();
		mPlaylist = playlist;
		mPlaylist.setRepeat(isRepeatMode());
		if (mPlaybackMode == PlaylistPlaybackMode.SHUFFLE
				|| mPlaybackMode == PlaylistPlaybackMode.SHUFFLE_AND_REPEAT)
			mPlaylist.shuffle();
	}

	public MyPlaylist getPlaylist() {
		return mPlaylist;
	}

	public void setListener(MyPlayerEngineListener listener) {
		mListener = listener;
	}

	public PlaylistPlaybackMode getPlaybackMode() {
		return mPlaybackMode;
	}

	public void setPlaybackMode(PlaylistPlaybackMode mode) {
		mPlaybackMode = mode;
		mPlaylist.setRepeat(isRepeatMode());
	}

	private boolean isRepeatMode() {
		return mPlaybackMode == PlaylistPlaybackMode.REPEAT
				|| mPlaybackMode == PlaylistPlaybackMode.SHUFFLE_AND_REPEAT;
	}

	public boolean isPlaying() {
		return mPlayer != null && mPrepared && mPlayer.isPlaying();
	}

	/** Resumes the open track, or opens the selected one and plays it. */
	public void playTrack() {
		if (mPlayer == null) {
			Track track = mPlaylist.getSelectedTrack();
			if (track != null)
				open(track);
		} else if (mPrepared) {
			start();
		} else {
			mStartWhenPrepared = true;
		}
	}

	public void pauseTrack() {
		mStartWhenPrepared = false;
		if (isPlaying()) {
			mPlayer.pause();
			mHandler.removeCallbacks(mProgressRunnable);
			if (mListener != null)
				mListener.onTrackPause();
		}
	}

	/** Closes the track; the selection stays, so play opens it again from its start. */
	public void stopTrack() {
		release();
		if (mListener != null)
			mListener.onTrackStop();
	}

	/**
	 * Plays the next track. At the last one it goes round to the first when the playlist
	 * repeats, or when wrap asks for it; otherwise nothing changes.
	 */
	public void nextTrack(boolean wrap) {
		if (mPlaylist.selectNext())
			open(mPlaylist.getSelectedTrack());
		else if (wrap)
			skipToTrack(0);
	}

	/** Plays the previous track; at the first one, as nextTrack at the last. */
	public void prevTrack(boolean wrap) {
		if (mPlaylist.selectPrev())
			open(mPlaylist.getSelectedTrack());
		else if (wrap)
			skipToTrack(mPlaylist.size() - 1);
	}

	public void skipToTrack(int index) {
		if (index >= 0 && index < mPlaylist.size()) {
			mPlaylist.select(index);
			open(mPlaylist.getSelectedTrack());
		}
	}

	public void seekToTrack(int ms) {
		if (mPlayer != null && mPrepared)
			mPlayer.seekTo(ms);
	}

	/** 0..100 */
	public void setVolume(int volume) {
		mVolume = volume;
		if (mPlayer != null)
			mPlayer.setVolume(volume / 100f, volume / 100f);
	}

	/** Local tracks open their file path, prepared at once; remote ones stream their URL. */
	private void open(Track track) {
		release();
		mStartWhenPrepared = true;
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnBufferingUpdateListener(this);
		if (mListener != null)
			mListener.onTrackChanged(track);
		try {
			mPlayer.setDataSource(track.getStreamUrl());
			setVolume(mVolume);
			if (MediaType.MEDIA.name().equals(track.getType())) {
				mPlayer.prepare();
				onPrepared(mPlayer);
			} else {
				mPlayer.prepareAsync();
			}
		} catch (IOException | IllegalArgumentException e) {
			Log.e(TAG, "cannot open " + track.getStreamUrl(), e);
			streamError();
		}
	}

	private void start() {
		if (mPlayer.isPlaying())
			return;
		if (mListener != null && !mListener.onTrackStart())
			return;
		mPlayer.start();
		mHandler.removeCallbacks(mProgressRunnable);
		mHandler.post(mProgressRunnable);
	}

	private void release() {
		mHandler.removeCallbacks(mProgressRunnable);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPrepared = false;
	}

	private void streamError() {
		release();
		if (mListener != null)
			mListener.onTrackStreamError();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// a device may report a synchronous prepare() here again
		if (mp != mPlayer || mPrepared)
			return;
		mPrepared = true;
		if (mStartWhenPrepared)
			start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mp != mPlayer)
			return;
		if (mPlaylist.selectNext())
			open(mPlaylist.getSelectedTrack());
		else
			stopTrack();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "MediaPlayer error " + what + ", " + extra);
		streamError();
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (mListener != null)
			mListener.onTrackBuffering(percent);
	}
}
