/*
 * Abstract base activity that wires a shared player bar (transport buttons, track info, seek bar
 * and a pop-up volume panel) into whatever layout a subclass supplies. Taps are sent as action
 * intents to MyPlayerService, and some icons are updated at once. The engine reports back through
 * a MyPlayerEngineListener installed on each resume, which refreshes time, progress, artwork and
 * text. An "ACTION_UPDATE_PLAYER_BAR" broadcast redraws the shuffle and repeat icons from the
 * engine's playback mode. The receiver is registered in onCreate and unregistered in onDestroy,
 * and the listener is replaced on each onResume.
 */
package com.talronex.music.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talronex.music.R;
import com.talronex.music.app.MyApp;
import com.talronex.music.app.MySettings;
import com.talronex.music.app.MyTheme;
import com.talronex.music.layout.PictureActivity;
import com.talronex.music.layout.TracksListActivity;
import com.talronex.music.model.MediaType;
import com.talronex.music.model.Track;
import com.talronex.music.player_music.MyPlayerEngine;
import com.talronex.music.player_music.MyPlayerEngineListener;
import com.talronex.music.player_music.MyPlayerService;
import com.talronex.music.player_music.MyPlaylist;
import com.talronex.music.submenu.MenuMusicActivity;
import com.talronex.music.submenu.MenuMusicJamActivity;
import com.talronex.music.submenu.MenuMusicSCActivity;
import com.talronex.music.util.MyImageUtil;
import com.talronex.music.util.MyUtils;

import java.util.HashMap;

public abstract class PlayerActivity extends BaseActivity
{
    /**
     * Created at the end of onCreate and used only by the volume panel listeners to post and
     * cancel the delayed fade-out on the main thread.
     */
    private Handler mHandler;
    private ImageButton mMenuPlayerButton;

    /**
     * Protected so subclasses can reach the bar directly; getPlayerBar exposes the same view.
     */
    protected LinearLayout mPlayerBar;
    private RelativeLayout mSoundSec;

    private MyImageUtil mMyImageUtil;

    private ImageButton mPlay, mNext, mPrev, mShuffle, mRepeat, mSound;
    private TextView mFullTime, mCurrentTime;
    private TextView mTitleSong, mGenreSong, mArtistSong;
    private ImageView mImageSong;
    private ImageButton mPlaylist;
    private SeekBar mProgressBar;
    private ToggleButton mSoundImage;
    private SeekBar mVolumeSeekBar;

    /**
     * One listener shared by every player bar button, dispatching on the clicked view's id. The
     * engine's playlist is dereferenced before the switch on every click, so a playlist must exist
     * before any bar button is tapped.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            MyPlayerEngine pe = getPlayerEngine();
            Track st = pe.getPlaylist().getSelectedTrack();

            switch (v.getId())
            {
            case R.id.playlist:
                startActivity(new Intent(PlayerActivity.this, //
                        TracksListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            // The icon is picked from the mode read right after startService and is treated as the
            // state before the toggle. NORMAL or REPEAT shows the active shuffle icon, and either
            // shuffle mode shows the theme's plain one. updateButtons later redraws both icons
            // from the engine when ACTION_UPDATE_PLAYER_BAR arrives.
            case R.id.shuffle:
                startService(new Intent(PlayerActivity.this, //
                        MyPlayerService.class).setAction("com.endcodedev.tri_player_music.player.shuffle"));
                switch (getPlayerEngine().getPlaybackMode())
                {
                case NORMAL:
                case REPEAT:
                    mShuffle.setImageResource(R.drawable.ic_shuffle_active);
                    break;
                case SHUFFLE:
                case SHUFFLE_AND_REPEAT:
                    mShuffle.setImageResource(MyTheme.shuffle);
                    break;
                default:
                    break;
                }
                break;
            case R.id.prev:
                startService(new Intent(PlayerActivity.this, //
                        MyPlayerService.class).setAction("com.endcodedev.tri_player_music.player.prev"));
                break;
            case R.id.play:
                startService(new Intent(PlayerActivity.this, //
                        MyPlayerService.class).setAction("com.endcodedev.tri_player_music.player.toggle_play"));
                break;
            case R.id.next:
                startService(new Intent(PlayerActivity.this, //
                        MyPlayerService.class).setAction("com.endcodedev.tri_player_music.player.next"));
                break;
            // Same prediction as for shuffle: NORMAL or SHUFFLE lights the repeat icon, and either
            // repeat mode restores the theme's plain icon.
            case R.id.repeat:
                startService(new Intent(PlayerActivity.this, //
                        MyPlayerService.class).setAction("com.endcodedev.tri_player_music.player.repeat"));
                switch (getPlayerEngine().getPlaybackMode())
                {
                case NORMAL:
                case SHUFFLE:
                    mRepeat.setImageResource(R.drawable.ic_repeat_active);
                    break;
                case REPEAT:
                case SHUFFLE_AND_REPEAT:
                    mRepeat.setImageResource(MyTheme.repeat);
                    break;
                default:
                    break;
                }
                break;
            // With no selected track the tap does nothing. The type string picks the picture
            // source: "JAMENDO" maps to JAMENDO, "SOUND_CLOUD" to SOUND_CLOUD, and any other
            // value, null included, stays MEDIA.
            case R.id.imageSong:
                if (st != null)
                {
                    // load full image
                    MediaType type = MediaType.MEDIA;
                    String mediaType = st.getType();
                    if (MediaType.SOUND_CLOUD.name().equals(mediaType))
                        type = MediaType.SOUND_CLOUD;
                    else if (MediaType.JAMENDO.name().equals(mediaType))
                        type = MediaType.JAMENDO;

                    startActivity(new Intent(//
                            PlayerActivity.this, //
                            PictureActivity.class)//
                            .putExtra("EXTRA_TRACK", st)//
                            .putExtra("EXTRA_TYPE", type));
                }
                break;
            // Each source opens its own menu activity: Jamendo and SoundCloud tracks pass the
            // whole track, while local media passes only the track id. A type matching none of the
            // three opens nothing.
            case R.id.menuPlayerButton:
                if (st != null)
                {
                    String mediaType = st.getType();
                    if (MediaType.JAMENDO.name().equals(mediaType))
                    {
                        startActivity(new Intent(PlayerActivity.this, MenuMusicJamActivity.class)//
                                .putExtra("EXTRA_TRACK_PARCELABLE", st)//
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                    else if (MediaType.SOUND_CLOUD.name().equals(mediaType))
                    {
                        startActivity(new Intent(PlayerActivity.this, MenuMusicSCActivity.class)//
                                .putExtra("EXTRA_TRACK_PARCELABLE", st)//
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                    else if (MediaType.MEDIA.name().equals(mediaType))
                    {
                        startActivity(new Intent(PlayerActivity.this, MenuMusicActivity.class)//
                                .putExtra("EXTRA_TRACK", st.getId())//
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                }
                break;
            default:
                break;
            }
        }
    };
    /**
     * Offers the current track to other apps through a chooser. The stream URL is treated as a
     * local file path and turned into a file URI.
     */
    private void share(Track st)
    {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        // path to file
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + st.getStreamUrl()));
        startActivity(Intent.createChooser(share, getResources().getString(R.string.share_music)));
    }
    
    /**
     * Any sender of this action gets the shuffle and repeat icons redrawn from the engine's
     * current mode.
     */
    private IntentFilter mBroadcastFilterUpdate = //
            new IntentFilter("ACTION_UPDATE_PLAYER_BAR");
    private BroadcastReceiver mOnResponceRequestUpdate = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            updateButtons();
        }
    };
    private MyPlayerEngineListener mPlayerEngineListener;
    /**
     * Undoes the registerReceiver call made in onCreate; the two must stay paired.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(mOnResponceRequestUpdate);
        super.onDestroy();
    };
    
    private MyApp mApp;
    private HashMap<String, String> mGenres;

    /**
     * Views are looked up after super.onCreate, so the player bar ids must already be in the
     * content view by then. The receiver and the handler come last, after every view they touch is
     * bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mApp = MyApp.getInstance();
        mGenres = mApp.getGenreMap();
        
        mMyImageUtil = mApp.getMyImageUtil();
        
        mPlayerBar = (LinearLayout) findViewById(R.id.playerBar);
        MyUtils.setFadeOut(mPlayerBar);
        mMenuPlayerButton = (ImageButton) findViewById(R.id.menuPlayerButton);

        mPlay = (ImageButton) findViewById(R.id.play);

        mNext = (ImageButton) findViewById(R.id.next);
        mPrev = (ImageButton) findViewById(R.id.prev);
        mShuffle = (ImageButton) findViewById(R.id.shuffle);
        mRepeat = (ImageButton) findViewById(R.id.repeat);
        mSound = (ImageButton) findViewById(R.id.sound);
        
        mCurrentTime = (TextView) findViewById(R.id.currentTime);
        mFullTime = (TextView) findViewById(R.id.fullTime);
        mTitleSong = (TextView) findViewById(R.id.titleSong);
        // Selection is what lets a TextView with marquee ellipsizing scroll its text; the same
        // holds for genre and artist below.
        mTitleSong.setSelected(true);
        mGenreSong = (TextView) findViewById(R.id.genreSong);
        mGenreSong.setSelected(true);
        mArtistSong = (TextView) findViewById(R.id.artistSong);
        mArtistSong.setSelected(true);
        // An empty listener still makes the player area clickable, so taps on its blank space are
        // consumed and do not reach views behind it.
        findViewById(R.id.player).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
        mImageSong = (ImageView) findViewById(R.id.imageSong);
        mPlaylist = (ImageButton) findViewById(R.id.playlist);

        mPlay.setOnClickListener(onClickListener);
        mNext.setOnClickListener(onClickListener);
        mPrev.setOnClickListener(onClickListener);
        mShuffle.setOnClickListener(onClickListener);
        mRepeat.setOnClickListener(onClickListener);
        mPlaylist.setOnClickListener(onClickListener);
        // The bar's own id matches no case in the shared listener, so a tap on it takes the
        // default branch.
        mPlayerBar.setOnClickListener(onClickListener);
        mImageSong.setOnClickListener(onClickListener);
        mMenuPlayerButton.setOnClickListener(onClickListener);

        // set theme
        mTitleSong.setTextColor(MyTheme.currentColor);

        mPlay.setImageResource(MyTheme.play);
        mMenuPlayerButton.setImageResource(MyTheme.menu);
        mPlaylist.setImageResource(MyTheme.playlist);
        mSound.setImageResource(MyTheme.sound);

        mShuffle.setImageResource(MyTheme.shuffle);
        mRepeat.setImageResource(MyTheme.repeat);

        mNext.setImageResource(MyTheme.next);
        mPrev.setImageResource(MyTheme.prev);

        // Must run before any tap, since it sets the sound button's listener and binds the volume
        // and progress seek bars.
        initSound();
        
        registerReceiver(mOnResponceRequestUpdate, mBroadcastFilterUpdate);
        mHandler = new Handler();
    }
    /**
     * Builds the volume pop-up panel, its mute toggle and the track seek bar, and applies the
     * themed drawables to both seek bars.
     */
    private void initSound()
    {
        mSoundSec = (RelativeLayout) findViewById(R.id.soundSec);
        
        // One animator is reused for every auto-hide; it fades the panel's alpha from 1 to 0 over
        // 1000 ms.
        final ObjectAnimator anim = //
                ObjectAnimator.ofFloat(mSoundSec, "alpha", 1.0f, 0.0f)//
                .setDuration(1000);
        anim.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }
            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
            // The panel is hidden and its alpha reset to 1, so the next open shows it fully opaque
            // rather than invisible.
            @Override
            public void onAnimationEnd(Animator animation)
            {   
                mSoundSec.setVisibility(View.GONE);
                mSoundSec.setAlpha(1.0f);
            }
            @Override
            public void onAnimationCancel(Animator animation)
            {
            }
        });
        
        final Runnable fadeOutRunnable = new Runnable()
        {
            @Override
            public void run()
            {   
                // A hide can fire after the user already closed the panel, and this check makes
                // that run do nothing.
                if(mSoundSec.getVisibility() == View.VISIBLE)
                    anim.start();
            }
        };
        
        mSound.setOnClickListener(new View.OnClickListener()
        {   
            @Override
            public void onClick(View v)
            {
                if(mSoundSec.getVisibility() == View.GONE)
                {   
                    mSoundSec.setVisibility(View.VISIBLE);
                    // The panel hides itself 5 seconds after this open by fading its alpha from 1
                    // to 0 over 1000 ms and then going GONE when the animation ends. A hide still
                    // pending from an earlier open is removed first. The runnable only animates
                    // while the panel is still visible.
                    mHandler.removeCallbacks(fadeOutRunnable);
                    mHandler.postDelayed(fadeOutRunnable, 5000); 
                }
                else
                {
                    // A manual close hides the panel at once. Any hide still posted stays queued
                    // but finds the panel gone and does nothing.
                    mSoundSec.clearAnimation();
                    mSoundSec.setVisibility(View.GONE);
                }
            }
        });
        
        // control sound
        mVolumeSeekBar = (SeekBar) findViewById(R.id.volumSeekBar);
        // The bar works on a 0–100 scale; that value goes straight to setVolume and to the saved
        // setting.
        mVolumeSeekBar.setMax(100);
        
        // Touching the bar cancels the pending hide and keeps the panel shown; lifting the finger
        // schedules a new hide 5 seconds later. Returning false leaves the SeekBar's own drag
        // handling intact.
        mVolumeSeekBar.setOnTouchListener(new View.OnTouchListener()
        {   
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {   
                if(event.getAction() == MotionEvent.ACTION_UP)
                {   
                    mHandler.postDelayed(fadeOutRunnable, 5000);
                }
                else if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    mSoundSec.clearAnimation();
                    mSoundSec.setVisibility(View.VISIBLE);
                    mHandler.removeCallbacks(fadeOutRunnable);
                }
                
                return false;
            }
        });
        
        // The change listener is attached after this call, so restoring the saved value does not
        // call setVolume.
        mVolumeSeekBar.setProgress(MySettings.getPlayerVolum());
        
        mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            // When the drag ends, the final value is saved and the mute toggle is synced to it.
            // Setting the toggle runs its listener, which applies the volume again. For example,
            // releasing at 0 unchecks it, sets the engine volume to 0 and shows the sound-off
            // icons; releasing at 40 checks it and reapplies the saved setting.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                int progress = seekBar.getProgress();
                MySettings.instance.setPlayerVolum(PlayerActivity.this, progress);
                
                if(progress == 0)
                {
                    mSoundImage.setChecked(false);
                }
                else 
                {
                    mSoundImage.setChecked(true);
                }
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }
            
            // Runs for every change while dragging, so the engine volume follows the finger live.
            @Override
            public void onProgressChanged(SeekBar seekBar,
                    int progress, boolean fromUser)
            {
                getPlayerEngine().setVolume(progress);
            }
        });
        
        mSoundImage = (ToggleButton) findViewById(R.id.soundImage);
        // Checked restores the saved volume and sound icons; unchecked mutes the engine and swaps
        // both icons to the sound-off drawable.
        mSoundImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {   
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    getPlayerEngine().setVolume(MySettings.getPlayerVolum());
                    mSoundImage.setButtonDrawable(MyTheme.sound);
                    mSound.setImageResource(MyTheme.sound);
                }
                else
                {
                    getPlayerEngine().setVolume(0);
                    
                    mSound.setImageResource(MyTheme.soundOff);
                    mSoundImage.setButtonDrawable(MyTheme.soundOff);
                }
            }
        });
        // Starts with the sound-on drawable whatever volume was saved; the icon only changes once
        // the toggle's checked state does.
        mSoundImage.setButtonDrawable(MyTheme.sound);
        
        // seekbars
        mProgressBar = (SeekBar) findViewById(R.id.seekBar);

        // The seek bar counts whole seconds: onTrackChanged sets its max to the track duration,
        // and onTrackProgress feeds the current second. Seeks multiply by 1000 for the engine, so
        // releasing at 73 seeks to 73000.
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                getPlayerEngine().seekToTrack(seekBar.getProgress() * 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, //
                    int progress, boolean fromUser)
            {
                // While the user drags, a seek is issued only at multiples of 10 seconds (for
                // example 30 or 40) to limit seek calls. The exact position is applied when the
                // drag ends.
                if(fromUser)
                {
                    if(progress % 10 ==0)
                    {
                        getPlayerEngine().seekToTrack(progress * 1000);
                    }
                }
            }
        });
        // setting custom theme to seekbars
        int progressDrawable = MyTheme.progressDrawable, thumb = MyTheme.progressThumb;
        // Both seek bars get their track and thumb drawables from the current theme.
        Resources r = getResources();
        mProgressBar.setProgressDrawable(r.getDrawable(progressDrawable));
        mVolumeSeekBar.setProgressDrawable(r.getDrawable(progressDrawable));
        mProgressBar.setThumb(r.getDrawable(thumb));
        mVolumeSeekBar.setThumb(r.getDrawable(thumb));
    }
    /**
     * Fetched from the app on each call rather than cached, so every caller uses the engine the
     * app currently holds.
     */
    private MyPlayerEngine getPlayerEngine()
    {
        return mApp.getPlayerEngine();
    }
    /**
     * Redraws both mode icons from the engine. Each of the four modes sets both buttons, so no
     * stale icon is left over from the optimistic updates in the click handler.
     */
    private void updateButtons()
    {
        switch (getPlayerEngine().getPlaybackMode())
        {
        case NORMAL:
            mRepeat.setImageResource(MyTheme.repeat);
            mShuffle.setImageResource(MyTheme.shuffle);
            break;
        case SHUFFLE:
            mRepeat.setImageResource(MyTheme.repeat);
            mShuffle.setImageResource(R.drawable.ic_shuffle_active);
            break;
        case REPEAT:
            mRepeat.setImageResource(R.drawable.ic_repeat_active);
            mShuffle.setImageResource(MyTheme.shuffle);
            break;
        case SHUFFLE_AND_REPEAT:
            mShuffle.setImageResource(R.drawable.ic_shuffle_active);
            mRepeat.setImageResource(R.drawable.ic_repeat_active);
            break;
        default:
            break;
        }
    }
    /**
     * Tells the app this activity left the foreground before the base class pauses.
     */
    @Override
    protected void onPause()
    {
        MyApp.activityPaused();
        super.onPause();
    }
    /**
     * A new engine listener is installed on every resume, replacing the previous one. The selected
     * track is then replayed through onTrackChanged, so changes made while the activity was hidden
     * show up at once.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        MyApp.activityResumed();
        
        mApp.setPlayerEngineListener(mPlayerEngineListener = //
                new MyPlayerEngineListener()
                {
                    @Override
                    public void onTrackChanged(Track st)
                    {
                        // A null track leaves the bar as it was.
                        if (st != null)
                        {   
                            // save current track
                            MyApp.getInstance().setmCurrentTrack(st);
                            
                            // The current time and seek bar restart at zero for the new track, and
                            // the seek bar max becomes its duration in seconds.
                            mCurrentTime.setText(MyUtils.secondsToString(0));
                            mFullTime.setText(MyUtils.secondsToString(st.getDuration()));

                            mProgressBar.setProgress(0);
                            mProgressBar.setMax(st.getDurationInt());

                            // The play icon reflects the engine's state at the moment of the
                            // change rather than assuming playback.
                            if (getPlayerEngine() != null)
                            {
                                if (getPlayerEngine().isPlaying())
                                    mPlay.setImageResource(MyTheme.pause);
                                else
                                    mPlay.setImageResource(MyTheme.play);
                            }
                            
                            String type = st.getType();
                            // Local media artwork is loaded by album id; other sources load it
                            // from the track's artwork URL.
                            if(MediaType.MEDIA.name().equals(type))
                                mMyImageUtil.loadImageLocal(Long.valueOf(st.getAlbumId()), mImageSong);
                            else
                                mMyImageUtil.loadImage(st.getArtworkUrl(), mImageSong);
                            
                            mTitleSong.setText(st.getName());
                            mArtistSong.setText(st.getArtistName());
                            
                            // For local media the genre comes from the app's genre map keyed by
                            // track id, and a missing or empty entry falls back to the app's
                            // unknown label. Other sources carry the genre on the track.
                            if(MediaType.MEDIA.name().equals(st.getType()))
                            {
                                String genreStr = mApp.getGenreMap().get(st.getId());
                                if(TextUtils.isEmpty(genreStr))
                                    genreStr = MyApp.getInstance().getmUnknown();
                                mGenreSong.setText(genreStr);
                            }
                            else
                                mGenreSong.setText(st.getGenre());

                            // Lets any listening list refresh its playing-row highlight after the
                            // track changes.
                            sendBroadcast(new Intent(//
                                    "ACTION_UPDATE_PLAYING_ROW"));

                            updateButtons();
                        }
                    }

                    @Override
                    public void onTrackProgress(int cur)
                    {
                        mCurrentTime.setText(MyUtils.secondsToString(cur));
                        mProgressBar.setProgress(cur);
                    }

                    @Override
                    public void onTrackBuffering(int progress)
                    {
                        // Buffering arrives as a percentage and is scaled to the seek bar range;
                        // for example, 50 percent on a 240-second track gives a secondary progress
                        // of 120.
                        int secondaryProgress = //
                                (int) (progress / 100F * mProgressBar.getMax());
                        
                        mProgressBar.setSecondaryProgress(secondaryProgress);
                    }

                    @Override
                    public void onTrackStop()
                    {
                        mPlay.setImageResource(MyTheme.play);
                    }

                    @Override
                    public boolean onTrackStart()
                    {
                        mPlay.setImageResource(MyTheme.pause);
                        return true;
                    }

                    @Override
                    public void onTrackPause()
                    {
                        mPlay.setImageResource(MyTheme.play);
                    }

                    @Override
                    public void onTrackStreamError()
                    {
                        // The error toast gains a no-internet line when MyUtils reports no network
                        // connection.
                        String error = getString(R.string.error);
                        boolean isInternet = MyUtils.isNetworkConnected(PlayerActivity.this);
                        if(!isInternet)
                        {
                            error = error + "\n" + getString(R.string.no_internet);
                        }
                        Toast.makeText(PlayerActivity.this, error, Toast.LENGTH_LONG).show();
                    }
                });
        // Brings the bar in line with the track already selected, without waiting for the engine's
        // next callback.
        MyPlaylist pl = getPlayerEngine().getPlaylist();
        
        if (pl != null)
        {
            Track st = pl.getSelectedTrack();
            mPlayerEngineListener.onTrackChanged(st);
        }
        // Also runs when there is no playlist, so the mode icons always match the engine after a
        // resume.
        updateButtons();
    }

    /**
     * Gives subclasses and other callers the player bar view found in onCreate.
     */
    public LinearLayout getPlayerBar()
    {
        return mPlayerBar;
    }
}
