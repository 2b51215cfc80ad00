package com.talronex.music.submenu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.talronex.music.R;
import com.talronex.music.app.MyApp;
import com.talronex.music.base.BaseActivity;
import com.talronex.music.db.MySql;
import com.talronex.music.layout.MoveToOtherPlaylistActivity;
import com.talronex.music.model.MediaType;
import com.talronex.music.model.Track;
import com.talronex.music.util.MyImageUtil;

import java.io.File;

/**
 * Shared part of the track menus: the intent's track id and favourite flag, and the favourite
 * and delete actions. Subclasses set mMediaType before calling onCreate.
 */
public abstract class MenuBase extends BaseActivity {

	protected MediaType mMediaType;
	/** Opened from a playlist of favourites ("EXTRA_IS_FAVORITE"). */
	protected boolean mIsFavorite;
	/** Local songs pass only their media-store id as the "EXTRA_TRACK" string. */
	protected String mTrackId;
	protected MyApp mApp;
	protected MyImageUtil mMyImageUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mApp = MyApp.getInstance();
		mMyImageUtil = mApp.getMyImageUtil();
		mIsFavorite = getIntent().getBooleanExtra("EXTRA_IS_FAVORITE", false);
		if (mMediaType == MediaType.MEDIA) {
			mTrackId = getIntent().getStringExtra("EXTRA_TRACK");
		}
	}

	protected void removeFavorite(Track track) {
		MySql.removeFavorite(this, track);
		Toast.makeText(this, track.getName() + " " + getString(R.string.fav_removed),
				Toast.LENGTH_SHORT).show();
		finish();
	}

	protected void moveFavorite(Track track) {
		startActivity(new Intent(this, MoveToOtherPlaylistActivity.class).putExtra("EXTRA_TRACK",
				track));
		finish();
	}

	/**
	 * Asks for a new name and renames the track in its playlist; an empty name is refused.
	 */
	protected void renameFavorite(final Track track) {
		final EditText edit = new EditText(this);
		edit.setText(track.getName());
		new AlertDialog.Builder(this).setTitle(R.string.fav_rename).setView(edit)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = edit.getText().toString().trim();
						if (TextUtils.isEmpty(name)) {
							Toast.makeText(MenuBase.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
						} else if (MySql.renameFavorite(MenuBase.this, track, name)) {
							finish();
						} else {
							Toast.makeText(MenuBase.this, R.string.fav_not_favorite, Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Asks first, then deletes the file, its media-store row and its favourite row.
	 */
	protected void deleteMedia(String title, final String path) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(R.string.fav_delete_ask)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new File(path).delete();
						getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								MediaStore.Audio.Media.DATA + " = ?", new String[] { path });
						Track track = new Track();
						track.setId(mTrackId);
						MySql.removeFavorite(MenuBase.this, track);
						finish();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
