/*
 * Shows one content screen, picked from the Pages value and Track passed in the launching Intent,
 * along with a title and a bookmark button. onCreate reads the extras and picks a fragment; the
 * switch also fills mTitle and mId, and the fragment is placed in the container. onCreate then
 * posts mBookmarkRunnable to mHandler. That runnable asks MySql whether a matching bookmark exists
 * and, if none does, reveals the button. The button's dialog saves the bookmark on a worker thread
 * and hands the result back through mHandler. The inherited player bar can be faded in and out,
 * and back presses close it before leaving.
 */
package com.talronex.music.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talronex.music.R;
import com.talronex.music.db.MySql;
import com.talronex.music.jamendo.ByAlbumJam;
import com.talronex.music.jamendo.ByArtistJam;
import com.talronex.music.jamendo.GenreJam;
import com.talronex.music.model.Constant.Pages;
import com.talronex.music.model.Track;
import com.talronex.music.music.ByAlbumMedia;
import com.talronex.music.music.ByArtistMedia;
import com.talronex.music.music.ByGenreMedia;
import com.talronex.music.soundcloud.ByArtistSC;
import com.talronex.music.soundcloud.ByGroupSC;
import com.talronex.music.soundcloud.GenreSC;
import com.talronex.music.util.MyUtils;

/**
 * contain all fragment who do not use main activity with navigation drawer
 * and not related to main menu topic, but opened from them
 *
 */
public class NewWindowActivity extends PlayerActivity {
    private TextView mLogo;
    private ImageButton mBookmarkButton;

    /**
     * Created during construction, so it posts to that thread's looper, which for an activity is
     * the UI thread; this lets the bookmark worker thread hand view updates back safely.
     */
    private Handler mHandler = new Handler();
    /**
     * mTitle and mId are the pair used both to look up and to store the bookmark for this page,
     * together with mPage.
     */
    private String mTitle;
    private String mId;
    private Track mTrack;
    private Pages mPage;

    private ImageButton mSwitchPlayerBar;

    /**
     * Toggles the inherited mPlayerBar by its current visibility and swaps the toggle icon so it
     * always shows the action the next tap will perform.
     */
    protected void switchPlayerBar() {
        if (mPlayerBar.getVisibility() == View.VISIBLE) {
            MyUtils.setFadeOut(mPlayerBar);
            mSwitchPlayerBar.setImageResource(R.drawable.ic_open_bar);
        }
        else {
            MyUtils.setFadeIn(mPlayerBar);
            mSwitchPlayerBar.setImageResource(R.drawable.ic_close_bar);
        }
    }

    /**
     * Returns true only when the bar was visible and has now been faded out, letting onBackPressed
     * treat that as having consumed the press.
     */
    protected boolean isClosePlayerBar() {
        if (mPlayerBar.getVisibility() == View.VISIBLE) {
            MyUtils.setFadeOut(mPlayerBar);
            mSwitchPlayerBar.setImageResource(R.drawable.ic_open_bar);
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView, or Android throws when the
        // content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_window);
        super.onCreate(savedInstanceState);

        String unitAdId = "ca-app-pub-0000000000000000/0000000000";
        initAds(unitAdId, true);

        mSwitchPlayerBar = (ImageButton) findViewById(R.id.switchPlayerBar);
        mSwitchPlayerBar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switchPlayerBar();
            }
        });

        ImageView menuButton = (ImageView) findViewById(R.id.menuButton);

        mLogo = (TextView)findViewById(R.id.logo);
        RelativeLayout logoSection = (RelativeLayout)findViewById(R.id.logoSection);
        // Tapping the logo area closes this window and returns to whatever screen launched it.
        logoSection.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        mTrack = intent.getParcelableExtra("EXTRA_TRACK");
        mPage = (Pages) intent.getSerializableExtra("EXTRA_PAGE");
        FragmentManager fm = getFragmentManager();
        // Used as is only by the default branch; every named page below replaces it with a newly
        // built fragment.
        Fragment fragment = fm.findFragmentById(R.id.main);

        // Each case sets the header icon, the fragment and the title/id used for bookmarking; note
        // that Jamendo and SoundCloud artist/album pages pass only the id to their fragment, while
        // local media pages also pass the name.
        switch (mPage) {
            case MEDIA_ARTIST:
                menuButton.setImageResource(R.drawable.ic_artist);
                mTitle = mTrack.getArtistName();
                mId = mTrack.getArtistId();
                fragment = ByArtistMedia.newInstance(mTrack.getArtistId(),
                        mTrack.getArtistName());
                break;

            case MEDIA_ALBUM:
                menuButton.setImageResource(R.drawable.ic_album);
                mTitle = mTrack.getAlbumName();
                mId = mTrack.getAlbumId();
                fragment = ByAlbumMedia.newInstance(mTrack.getAlbumId(),
                        mTrack.getAlbumName());
                break;

            // Local genre pages carry the genre in the track's name, so the name serves as title,
            // id and fragment argument.
            case MEDIA_GENRE:
                menuButton.setImageResource(R.drawable.ic_genre);
                fragment = ByGenreMedia.createInstance(mTrack.getName());
                mTitle = mTrack.getName();
                mId = mTrack.getName();
                break;

            case JAM_GENRE:
                menuButton.setImageResource(R.drawable.ic_genre);
                fragment = GenreJam.newInstance(mTrack.getGenre());
                mTitle = mTrack.getGenre();
                mId = mTrack.getGenre();
                break;

            case JAM_ARTIST:
                menuButton.setImageResource(R.drawable.ic_artist);
                fragment = ByArtistJam.newInstance(mTrack.getArtistId());
                mTitle = mTrack.getArtistName();
                mId = mTrack.getArtistId();
                break;

            case JAM_ALBUM:
                menuButton.setImageResource(R.drawable.ic_album);
                fragment = ByAlbumJam.newInstance(mTrack.getAlbumId());
                mTitle = mTrack.getAlbumName();
                mId = mTrack.getAlbumId();
                break;

            case SC_GENRE:
                menuButton.setImageResource(R.drawable.ic_genre);
                fragment = GenreSC.newInstance(mTrack.getGenre());
                mTitle = mTrack.getGenre();
                mId = mTrack.getGenre();
                break;

            case SC_ARTIST:
                menuButton.setImageResource(R.drawable.ic_artist);
                fragment = ByArtistSC.newInstance(mTrack.getArtistId());
                mTitle = mTrack.getArtistName();
                mId = mTrack.getArtistId();
                break;

            // A SoundCloud user reuses the artist fragment but keyed by the track's own id and
            // name rather than its artist fields.
            case SC_USER:
                menuButton.setImageResource(R.drawable.ic_artist);
                fragment = ByArtistSC.newInstance(mTrack.getId());
                mTitle = mTrack.getName();
                mId =mTrack.getId();
                break;

            case SC_GROUP:
                menuButton.setImageResource(R.drawable.ic_album);
                fragment = ByGroupSC.newInstance(mTrack.getId());
                mTitle = mTrack.getName();
                mId =mTrack.getId();
                break;

            default:
                break;
        }

        // TextUtils.isEmpty covers both null and "", so a track missing the field still gets the
        // app name as header and bookmark title.
        if (TextUtils.isEmpty(mTitle))
            mTitle = getString(R.string.app_name);

        // With no fragment nothing is shown and the header keeps its layout text, though the
        // bookmark check below still runs.
        if (fragment != null) {
            setMyTitle(mTitle);
            fm.beginTransaction().replace(R.id.containerNewWindow, fragment).commit();
        }

        mBookmarkButton = (ImageButton)findViewById(R.id.bookmarkButton);
        // Posted rather than called directly so the check runs after onCreate returns; the
        // runnable stays queued until onDestroy removes it.
        mHandler.post(mBookmarkRunnable);
    }

    // ==============================
    // Bookmark
    // run check
    private Runnable mBookmarkRunnable = new Runnable() {

        // The existence query runs on the handler's thread; the button is left untouched when a
        // bookmark already exists, and any failure is only printed.
        @Override
        public void run() {
                try {
                    boolean result = MySql.checkIfBookmarkExist( NewWindowActivity.this,  mPage,  mTitle, mId);
                    if (!result) {
                        if (mBookmarkButton != null) {
                            mBookmarkButton.setVisibility(View.VISIBLE);
                            mBookmarkButton.setOnClickListener( new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    final Activity context = NewWindowActivity.this;

                                    if (context != null) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        // For a title "Jazz" the message is the resource text
                                        // directly followed by "Jazz ?", so the resource string
                                        // supplies its own trailing space if any.
                                        final String msg = context.getString(R.string.add_to_bookmark_msg) + mTitle + " ?";

                                        builder.setTitle(R.string.add_to_bookmark_title);
                                        builder.setMessage(msg);

                                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                // run in new thread
                                                new Thread( new Runnable() {
                                                    public void run() {
                                                        // The insert runs off the UI thread; its boolean
                                                        // result decides whether the button is hidden.
                                                        final  boolean result = MySql.addToBookmark( context, mPage, mTitle, mId);
                                                        // run the handler with UI thread
                                                        mHandler.post( new Runnable() {
                                                            public void run() {
                                                                // do the things that the main thread does
                                                                if ( result && mBookmarkButton != null)
                                                                    mBookmarkButton.setVisibility(View.GONE);
                                                            }
                                                        });
                                                    }
                                                }).start();
                                            }
                                        });

                                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.create().show();
                                    }
                                }
                            });
                        }
                    }
                }  catch (Exception e) {
                    e.printStackTrace();
                }
        }
    };


        /**
         * Writes the header text into the logo view found in onCreate, so it must not be called
         * before that lookup.
         */
        private void setMyTitle(String title) {
        mLogo.setText( title );
    }

    @Override
    public void onBackPressed() {
        // The first back press while the bar is open only hides it; the activity closes on a press
        // made while the bar is hidden.
        if( !isClosePlayerBar()   )
            super.onBackPressed();
    }


    @Override
    public void onDestroy() {
        // Drops a pending bookmark check so it cannot run against a destroyed activity; the worker
        // thread's later post is not removed here.
        mHandler.removeCallbacks(mBookmarkRunnable);
        super.onDestroy();
    }
}
