/*
 * Runs music playback in the background. The service takes the app's shared player engine and
 * installs its own listener on it. That listener relays each engine event to the app-supplied
 * listener and keeps a notification and the home-screen widget in step with the selected track.
 * Commands arrive as intent actions in onStartCommand, mostly from notification buttons that
 * createNotification wires back to this service. A phone-state listener pauses playback while a
 * call rings or is active, and a handler refreshes the widget every ten seconds. The static
 * sInstance exposes the running service from the end of onCreate until onDestroy.
 */
package com.talronex.music.player_music;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.talronex.music.R;
import com.talronex.music.app.MyApp;
import com.talronex.music.app.MyTheme;
import com.talronex.music.base.MainActivity;
import com.talronex.music.layout.TracksListActivity;
import com.talronex.music.model.Track;
import com.talronex.music.util.MyImageUtil;
import com.talronex.music.util.MyUtils;
import com.talronex.music.views.PlayerWidget;

import java.util.concurrent.TimeUnit;

public class MyPlayerService extends Service  {


    private static final String TAG = "PlayerService";

    /**
     * Taken from MyApp in onCreate and set to null in onDestroy, which is why updateWidget checks
     * it for null before use.
     */
    private MyPlayerEngine mPlayerEngine;
    private MyApp mApp;

    /**
     * One id serves every notify, cancel and startForeground call, so each rebuild replaces the
     * same notification instead of adding another.
     */
    static final public int PLAYING_NOTIFY_ID = 9366443;

    private NotificationManager mNotificationManager = null;
    /**
     * Listener supplied by the app and read once in onCreate; it may be null, so every relay below
     * checks it first.
     */
    private MyPlayerEngineListener mRemoteEngineListener;

    /**
     * Created in onCreate, so it posts to the thread that runs the service's lifecycle callbacks.
     */
    private Handler mHandler;
    /**
     * Last track reported by the engine; also mirrored into MyApp so other code can read it.
     */
    private Track mCurrentTrack;

    private MyImageUtil mMyImageUtil;

    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;

    /**
     * Each run reposts itself ten seconds later, so the chain runs until removeCallbacks in the
     * stop action or onDestroy. It passes false so the periodic refresh skips the playing-row
     * broadcast.
     */
    private Runnable updateWidgetRunnable = new Runnable() {
        public void run() {
            updateWidget(false);
            Log.i("updateWidget()", "updateWidget()");
            mHandler.postDelayed(this, TimeUnit.SECONDS.toMillis(10));
        }
    };

    /**
     * Installed on the engine in onCreate; it forwards each event to the app listener and adds the
     * service's own side effects for track change and stop.
     */
    private MyPlayerEngineListener mLocalEngineListener = new MyPlayerEngineListener() {


        @Override
        public void onTrackBuffering(int percent) {
            if (mRemoteEngineListener != null) {
                mRemoteEngineListener.onTrackBuffering(percent);
            }
        }

        @Override
        public void onTrackChanged(Track track) {
            // Service and app state are updated before forwarding, so the app listener already
            // sees the new current track.
            mCurrentTrack = track;
            mApp.setmCurrentTrack(mCurrentTrack);

            if (mRemoteEngineListener != null) {
                mRemoteEngineListener.onTrackChanged(track);
            }
            Log.i("onTrackChanged()", "");
            updateWidget(true);
        }

        @Override
        public void onTrackProgress(int progress) {
            if (mRemoteEngineListener != null) {
                mRemoteEngineListener.onTrackProgress(progress);
            }
        }

        @Override
        public void onTrackStop() {
            // The notification is removed before the app listener hears of the stop.
            mNotificationManager.cancel(PLAYING_NOTIFY_ID);
            if (mRemoteEngineListener != null) {
                mRemoteEngineListener.onTrackStop();
            }
        }

        @Override
        public boolean onTrackStart() {
            // The app listener can veto a start: its answer is returned to the engine. With no app
            // listener, the start is allowed.
            boolean res = true;
            if (mRemoteEngineListener != null) {
                res = mRemoteEngineListener.onTrackStart();
            }
            if (res) {
                Log.i(TAG, "onTrackStart()");
            }
            return res;
        }

        @Override
        public void onTrackPause() {
            if (mRemoteEngineListener != null) {
                mRemoteEngineListener.onTrackPause();
            }
        }

        @Override
        public void onTrackStreamError() {
            if (mRemoteEngineListener != null) {
                mRemoteEngineListener.onTrackStreamError();
            }
        }

    };


    /**
     * Binding is not supported; callers reach the service through start intents or the static
     * instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "Player Service onCreate");

        mHandler = new Handler();

        // The notification manager must exist before the engine listener can fire onTrackStop,
        // which cancels through it.
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mApp = MyApp.getInstance();

        mPlayerEngine = mApp.getPlayerEngine();
        mRemoteEngineListener = mApp.getPlayerEngineListener();

        // From here on, engine events reach the app listener only through the local listener's
        // relays.
        mPlayerEngine.setListener(mLocalEngineListener);

        mMyImageUtil = mApp.getMyImageUtil();


        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                Log.i(TAG, "PlayerService::onCallStateChanged");
                // Any non-idle state, ringing or off-hook, pauses the track; returning to idle
                // does not resume it.
                if (state != TelephonyManager.CALL_STATE_IDLE) {
                    if (mPlayerEngine != null) {
                        mPlayerEngine.pauseTrack();
                    }
                }
            }
        };

        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The first periodic refresh comes ten seconds after creation; later ones follow from the
        // runnable reposting itself.
        mHandler.postDelayed(updateWidgetRunnable, TimeUnit.SECONDS.toMillis(10));

        // Published last, so hasInstance turns true only once every field above is set.
        sInstance = this;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A null intent or an intent without an action does nothing; START_NOT_STICKY below tells
        // the system not to recreate the service after killing it.
        if(intent != null) {
            String action =  intent.getAction();
            if (action != null) {
                Log.i(TAG, "Player Service onStart - " + action);
                // Stop pauses rather than stops the engine, removes the notification, ends the
                // refresh chain and asks to stop. stopSelfResult(startId) stops only if no newer
                // start request has arrived. This branch skips the refresh at the end, so the
                // notification is not posted again.
                if (action.equals("com.endcodedev.tri_player_music.player.stop")) {
                    mPlayerEngine.pauseTrack();
                    mNotificationManager.cancel(PLAYING_NOTIFY_ID);
                    mHandler.removeCallbacks(updateWidgetRunnable);
                    stopSelfResult(startId);
                } else {
                    if (action.equals("com.endcodedev.tri_player_music.player.toggle_play")) {
                        Log.i(TAG, "PLAYER ACTION_TOGGLE_PLAYBACK");
                        if (mPlayerEngine.isPlaying()) {
                            mPlayerEngine.pauseTrack();
                        } else {
                            mPlayerEngine.playTrack();
                        }

                    } else if (action.equals("com.endcodedev.tri_player_music.player.play")) {
                        Log.i(TAG, "ACTION_PLAY");
                        mPlayerEngine.playTrack();

                    } else if (action.equals("com.endcodedev.tri_player_music.player.pause")) {
                        mPlayerEngine.pauseTrack();

                    } else if (action.equals("com.endcodedev.tri_player_music.player.next")) {
                        Log.i(TAG, "ACTION_NEXT");
                        // The false argument goes to the engine unchanged. The notification and
                        // widget are refreshed here and again after the action dispatch.
                        mPlayerEngine.nextTrack(false);
                        updateWidget(true);

                    } else if (action.equals("com.endcodedev.tri_player_music.player.prev")) {
                        Log.i(TAG, "ACTION_PREV");
                        mPlayerEngine.prevTrack(false);
                        updateWidget(true);
                    }
                    else if(action.equals("com.endcodedev.tri_player_music.player.skip_to")) {
                        Log.i(TAG, "ACTION_SKIP_TO");

                        // A missing EXTRA_INDEX defaults to 0, which skips to the first track.
                        int position = intent.getIntExtra("EXTRA_INDEX", 0);
                        getPlayerEngine().skipToTrack(position);
                    }
                    else if (action.equals("com.endcodedev.tri_player_music.player.shuffle"))
                    {
                        Log.i(TAG, "ACTION_SHUFFLE");

                        // Shuffle toggles only the shuffle half of the mode and keeps the repeat
                        // half: NORMAL becomes SHUFFLE, REPEAT becomes SHUFFLE_AND_REPEAT, and the
                        // reverse. Turning shuffle on reorders the playlist and jumps to the new
                        // first track. Turning it off leaves the shuffled order in place.
                        MyPlaylist.PlaylistPlaybackMode playbackMode = getPlayerEngine().getPlaybackMode();

                        switch(playbackMode)
                        {
                            case NORMAL:
                                getPlayerEngine().setPlaybackMode(MyPlaylist.PlaylistPlaybackMode.SHUFFLE);
                                shufflePlaylist(true);
                                break;
                            case SHUFFLE:
                                getPlayerEngine().setPlaybackMode(MyPlaylist.PlaylistPlaybackMode.NORMAL);
                                break;
                            case REPEAT:
                                getPlayerEngine().setPlaybackMode(MyPlaylist.PlaylistPlaybackMode.SHUFFLE_AND_REPEAT);
                                shufflePlaylist(true);
                                break;
                            case SHUFFLE_AND_REPEAT:
                                getPlayerEngine().setPlaybackMode(MyPlaylist.PlaylistPlaybackMode.REPEAT);
                                break;
                        }

                        // Tells the in-app player bar to redraw its mode buttons.
                        sendBroadcast(new Intent("ACTION_UPDATE_PLAYER_BAR"));
                    }
                    else if (action.equals("com.endcodedev.tri_player_music.player.repeat"))
                    {
                        Log.i(TAG, "ACTION_REPEAT");

                        // Repeat toggles only the repeat half of the mode and keeps shuffle. For
                        // example, SHUFFLE becomes SHUFFLE_AND_REPEAT. The playlist's own repeat
                        // flag is written before the engine mode so both agree.
                        MyPlaylist.PlaylistPlaybackMode playbackMode = getPlayerEngine().getPlaybackMode();

                        switch(playbackMode)
                        {
                            case NORMAL:
                                setRepeat(true);
                                getPlayerEngine().setPlaybackMode(MyPlaylist.PlaylistPlaybackMode.REPEAT);
                                break;
                            case SHUFFLE:
                                setRepeat(true);
                                getPlayerEngine().setPlaybackMode(MyPlaylist.PlaylistPlaybackMode.SHUFFLE_AND_REPEAT);
                                break;
                            case REPEAT:
                                setRepeat(false);
                                getPlayerEngine().setPlaybackMode(MyPlaylist.PlaylistPlaybackMode.NORMAL);
                                break;
                            case SHUFFLE_AND_REPEAT:
                                setRepeat(false);
                                getPlayerEngine().setPlaybackMode(MyPlaylist.PlaylistPlaybackMode.SHUFFLE);
                                break;
                        }

                        sendBroadcast(new Intent("ACTION_UPDATE_PLAYER_BAR"));
                    }

                    // Every action except stop, including unrecognised ones, ends here, so the
                    // notification always reflects the latest engine state.
                    Notification notification = updateWidget(true);

                    // with no track to show, updateWidget's notification is empty and has no icon
                    if (notification.icon != 0)
                        startForeground(PLAYING_NOTIFY_ID, notification);
                }
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Does nothing when isActive is false or the engine has no playlist. Otherwise it shuffles and
     * then skips to index 0, so playback restarts at the head of the new order.
     */
    private void shufflePlaylist(boolean isActive)
    {
        MyPlaylist pl = getPlayerEngine().getPlaylist();
        if (isActive && (pl != null))
        {
            pl.shuffle();
            getPlayerEngine().skipToTrack(0);
        }
    }


    /**
     * Writes the repeat flag into the engine's current playlist; the playback mode is set
     * separately by the caller.
     */
    private void setRepeat(boolean isRepeat) {
        getPlayerEngine().getPlaylist().setRepeat(isRepeat);
    }



    /**
     * sInstance is cleared first so outside callers stop reaching a service that is shutting down.
     * The engine field is nulled after the listener hand-back, so any later updateWidget call
     * returns early. The phone listener is unregistered before the superclass call.
     */
    @Override
    public void onDestroy() {
        sInstance = null;
        Log.i(TAG, "Player Service onDestroy");
        mHandler.removeCallbacks(updateWidgetRunnable);
        mPlayerEngine.stopTrack();
        // the engine outlives the service: it goes back to the app's listener
        mPlayerEngine.setListener(mApp.getPlayerEngineListener());
        mPlayerEngine = null;

        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
    }

    public MyPlayerEngine getPlayerEngine() {
        return mPlayerEngine;
    }

    public static MyPlayerService sInstance;
    /**
     * The context argument is not used; the result is null whenever no service is running.
     */
    public static MyPlayerService get(Context context)
    {
        return sInstance;
    }
    /**
     * True from the end of onCreate until the start of onDestroy.
     */
    public static boolean hasInstance()
    {
        return sInstance != null;
    }

    /**
     * Themed icons are set before the track check, so a null track still yields a notification
     * with button images but no text and no click targets. With a track, each button gets a
     * service PendingIntent. They share request code 0 with FLAG_CANCEL_CURRENT but differ by
     * action, so each stays distinct. The thumbnail is applied after build.
     */
    public Notification createNotification(Track track) {
        Log.i("createNotification", "createNotification");

        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.notify_player);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContent(remoteViews);

        remoteViews.setImageViewResource(R.id.play, MyTheme.play);
        remoteViews.setImageViewResource(R.id.next, MyTheme.next);
        remoteViews.setImageViewResource(R.id.prev, MyTheme.prev);
        remoteViews.setImageViewResource(R.id.playlist, MyTheme.playlist);
        remoteViews.setImageViewResource(R.id.stop, MyTheme.stop);
        remoteViews.setImageViewResource(R.id.shuffle, MyTheme.shuffle);
        remoteViews.setImageViewResource(R.id.repeat, MyTheme.repeat);



        if (null != track) {
            remoteViews.setTextViewText(R.id.title, track.getName());
            remoteViews.setTextViewText(R.id.time, MyUtils.secondsToString(track.getDurationInt()));

            Intent shuffleIntent = new Intent(this, MyPlayerService.class);
            shuffleIntent.setAction("com.endcodedev.tri_player_music.player.shuffle");
            PendingIntent sPIntent = PendingIntent.getService(this, 0, shuffleIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.shuffle, sPIntent);

            Intent repeatIntent = new Intent(this, MyPlayerService.class);
            repeatIntent.setAction("com.endcodedev.tri_player_music.player.repeat");
            PendingIntent rPIntent = PendingIntent.getService(this, 0, repeatIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.repeat, rPIntent);

            // One Intent object is reused for stop, prev, next and toggle_play by changing its
            // action before each getService call.
            Intent playIntent = new Intent(this, MyPlayerService.class);
            playIntent.setAction("com.endcodedev.tri_player_music.player.stop");
            PendingIntent PIntent = PendingIntent.getService(this, 0, playIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.stop, PIntent);

            playIntent.setAction("com.endcodedev.tri_player_music.player.prev");
            PIntent = PendingIntent.getService(this, 0, playIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.prev, PIntent);

            playIntent.setAction("com.endcodedev.tri_player_music.player.next");
            PIntent = PendingIntent.getService(this, 0, playIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.next, PIntent);

            playIntent.setAction("com.endcodedev.tri_player_music.player.toggle_play");
            PIntent = PendingIntent.getService(this, 0, playIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.play, PIntent);

            // The playlist button opens the track list activity, and the image area below launches
            // the main activity the way the launcher does.
            Intent playlistIntent = new Intent(this, TracksListActivity.class);
            PIntent = PendingIntent.getActivity(this, 0, playlistIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.playlist, PIntent);

            playlistIntent = new Intent(this, MainActivity.class);
            playlistIntent.setAction(Intent.ACTION_MAIN);
            playlistIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PIntent = PendingIntent.getActivity(this, 0, playlistIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.image, PIntent);

            // The play button shows the pause icon while playing, so one button serves as the
            // toggle.
            if( getPlayerEngine().isPlaying()) {
                remoteViews.setImageViewResource(R.id.play, MyTheme.pause);
            }else {
                remoteViews.setImageViewResource(R.id.play, MyTheme.play);
            }

            MyPlaylist.PlaylistPlaybackMode playbackMode = getPlayerEngine().getPlaybackMode();

            // Each of the four modes maps to a pair of shuffle and repeat icons; the active
            // variants mark which half is on.
            switch(playbackMode)
            {
                case NORMAL:
                    remoteViews.setImageViewResource(R.id.shuffle, MyTheme.shuffle);
                    remoteViews.setImageViewResource(R.id.repeat, MyTheme.repeat);
                    break;
                case SHUFFLE:
                    remoteViews.setImageViewResource(R.id.shuffle, MyTheme.shuffleAciveWhite);
                    remoteViews.setImageViewResource(R.id.repeat, MyTheme.repeat);
                    break;
                case REPEAT:
                    remoteViews.setImageViewResource(R.id.shuffle, MyTheme.shuffle);
                    remoteViews.setImageViewResource(R.id.repeat, MyTheme.repeatAciveWhite);
                    break;
                case SHUFFLE_AND_REPEAT:
                    remoteViews.setImageViewResource(R.id.shuffle, MyTheme.shuffleAciveWhite);
                    remoteViews.setImageViewResource(R.id.repeat, MyTheme.repeatAciveWhite);
                    break;
            }

        }

        Notification notification = builder.build();
        mMyImageUtil.setThumbNotification(
                PLAYING_NOTIFY_ID,
                notification,
                remoteViews, track);

        return notification;
    }

    /**
     * Sends the standard widget-update broadcast straight to PlayerWidget with a one-element id
     * array, so the widget redraws without a manager lookup.
     */
    private void updateBigWidget() {
        Intent appWidgetIntent = new Intent(this, PlayerWidget.class);
        appWidgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = new int[1];
        appWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(appWidgetIntent);
    }

    /**
     * If the engine, its playlist or its selected track is missing, it returns an empty
     * notification and skips posting, widget and row updates. onStartCommand relies on that empty
     * result having no icon. Otherwise it posts the rebuilt notification, refreshes the widget
     * and, when isUpdateRow is true, broadcasts so the list can highlight the playing row.
     */
    private Notification updateWidget(boolean isUpdateRow) {
        MyPlayerEngine playerEngine = getPlayerEngine();
        if (playerEngine == null) {
            return new NotificationCompat.Builder(this).build();
        }
        MyPlaylist playlist = playerEngine.getPlaylist();
        if (playlist == null) {
            return new NotificationCompat.Builder(this).build();
        }
        Track s = playlist.getSelectedTrack();
        if (s == null) {
            return new NotificationCompat.Builder(this).build();
        }


		/* send to notification bar */
        Notification notification = createNotification(s);
        mNotificationManager.notify(PLAYING_NOTIFY_ID, notification);

        updateBigWidget();

        if(isUpdateRow) {
            Intent updatePlayingRow = new Intent("ACTION_UPDATE_PLAYING_ROW");
            sendBroadcast(updatePlayingRow);
        }
        return notification;
    }


}
