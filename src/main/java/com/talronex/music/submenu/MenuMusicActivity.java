/*
 * Shows a details-and-actions menu for one track stored on the device, read from the Android media
 * store. onCreate binds the views and then calls initMusic, which queries the track by mTrackId,
 * keeps its columns in fields, builds mTrack and fills the labels and artwork. Back in onCreate,
 * the favorite rows are shown or hidden by whether the track is a favorite. onClick sends each row
 * to navigation, sharing, deletion or a favorite action. mTrack and the text fields are only set
 * when the query returns a row.
 */
package com.talronex.music.submenu;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Media;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talronex.music.R;
import com.talronex.music.app.MyApp;
import com.talronex.music.app.MyTheme;
import com.talronex.music.layout.MoveToPlaylistActivity;
import com.talronex.music.layout.PictureActivity;
import com.talronex.music.model.Constant;
import com.talronex.music.model.MediaType;
import com.talronex.music.model.Track;
import com.talronex.music.util.MyUtils;

public class MenuMusicActivity extends MenuBase implements View.OnClickListener {

	private TextView mDeleteTextView;
	private TextView mRenameTextView;
	private TextView mGenreTextView;
	private TextView mArtistTextView;
	private TextView mAlbumTextView;
	private TextView mShare;
	private Track mTrack;
	private String title;
	private String album;
	private String artist;
	private TextView mAddToFavoriteTextView;
	private TextView mRemoveFavoriteTextView;
	private TextView mClose;
	private String mimeType;
	private long dateAdded;
	private long albumId;
	private String year;
	private String genre;
	private String data;
	private long size;
	private long duration;
	private View mMoveFavoriteSep;
	private TextView mMoveFavoriteTextView;
	private View mRemoveFavoriteSep;
	private View mAddToFavoriteSep;
	private View mGenreSep;
	private String artistId;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already in place while the parent's
		// onCreate runs.
		mMediaType = MediaType.MEDIA;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_music);
		mClose = (TextView) findViewById(R.id.close);
		mGenreTextView = (TextView) findViewById(R.id.genre);
		mArtistTextView = (TextView) findViewById(R.id.artist);
		mAlbumTextView = (TextView) findViewById(R.id.album);
		mShare = (TextView) findViewById(R.id.share);
		mAddToFavoriteTextView = (TextView) findViewById(R.id.addToFavorite);
		mRemoveFavoriteTextView = (TextView) findViewById(R.id.removeFavorite);
		mRemoveFavoriteSep = findViewById(R.id.removeFavoriteSep);
		mAddToFavoriteSep = findViewById(R.id.addToFavoriteSep);
		mGenreSep = findViewById(R.id.genreSep);
		mRenameTextView = (TextView) findViewById(R.id.rename);
		mDeleteTextView = (TextView) findViewById(R.id.delete);
		mMoveFavoriteTextView = (TextView) findViewById(R.id.moveFavorite);
		mMoveFavoriteSep = findViewById(R.id.moveFavoriteSep);
		// This must run before the favorite check below, because that check reads mTrack, which
		// initMusic builds.
		initMusic();

		// A favorite gets "remove" and "move" but no "add"; any other track gets only "add". The
		// rename and delete rows stay visible either way.
		if (mIsFavorite || MyApp.getInstance().isFavorite(mTrack)) {
			mAddToFavoriteTextView.setVisibility(View.GONE);
			mAddToFavoriteSep.setVisibility(View.GONE);
			mMoveFavoriteTextView.setVisibility(View.VISIBLE);
			mMoveFavoriteSep.setVisibility(View.VISIBLE);
		} else {
			mRemoveFavoriteTextView.setVisibility(View.GONE);
			mRemoveFavoriteSep.setVisibility(View.GONE);
			mMoveFavoriteTextView.setVisibility(View.GONE);
			mMoveFavoriteSep.setVisibility(View.GONE);
		}
		mAlbumTextView.setOnClickListener(this);
		mAddToFavoriteTextView.setOnClickListener(this);
		mRemoveFavoriteTextView.setOnClickListener(this);
		mRenameTextView.setOnClickListener(this);
		mDeleteTextView.setOnClickListener(this);
		mArtistTextView.setOnClickListener(this);
		mGenreTextView.setOnClickListener(this);
		mMoveFavoriteTextView.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mClose.setOnClickListener(this);
		mClose.setTextColor(MyTheme.currentColor);

	}

	private void initMusic() {
		final Uri uri = ContentUris.withAppendedId(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				Integer.valueOf(mTrackId));

		final ContentResolver cr = getContentResolver();
		// A null projection returns every column; the id-appended URI limits the result to at most
		// one row.
		final Cursor cursor = cr.query(uri, null, null, null, null);
		// When no row comes back, the fields keep their defaults, mTrack stays null and the labels
		// keep their layout text.
		if (cursor != null && cursor.moveToFirst()) {
			title = cursor.getString(cursor.getColumnIndex(Media.TITLE));
			album = cursor.getString(cursor.getColumnIndex(Media.ALBUM));
			artist = cursor.getString(cursor.getColumnIndex(Media.ARTIST));
			artistId = cursor.getString(cursor.getColumnIndex(AudioColumns.ARTIST_ID));
			data = cursor.getString(cursor.getColumnIndex(Media.DATA));
			mimeType =  cursor.getString(cursor.getColumnIndex(Media.MIME_TYPE));
			year = cursor.getString(cursor.getColumnIndex(Media.YEAR));
			// A null or empty year is shown as "?" instead of a blank.
			if (TextUtils.isEmpty(year)) {
				year = "?";
			}
			// The genre comes from the app's map keyed by track id, not from the cursor, so it may
			// be null; the check further down deals with that.
			genre = mApp.getGenreMap().get(mTrackId);
			dateAdded =  cursor.getLong(cursor.getColumnIndex(Media.DATE_ADDED));
			duration =  cursor.getLong(cursor.getColumnIndex(Media.DURATION));
			size = cursor.getLong(cursor.getColumnIndex(Media.SIZE));
			albumId = cursor.getLong(cursor.getColumnIndex(Media.ALBUM_ID));
			Log.i("MenuActivity", title + "");
			Log.i("MenuActivity", album + "");
			Log.i("MenuActivity", artist + "");
			Log.i("MenuActivity", mimeType + "");
			Log.i("MenuActivity", dateAdded + "");
			Log.i("MenuActivity", year + "");
			Log.i("MenuActivity", genre + "");
			Log.i("MenuActivity", duration + "");
			Log.i("MenuActivity", genre + "");

			mTrack = new Track();
			mTrack.setType(MediaType.MEDIA.name());
			mTrack.setName(title);
			mTrack.setArtistName(artist);
			mTrack.setAlbumName(album);
			mTrack.setAlbumId(String.valueOf(albumId));
			mTrack.setArtistId(artistId);
			mTrack.setId(mTrackId);
			mTrack.setStreamUrl(data);
			// The media store duration is in milliseconds, and integer division keeps whole
			// seconds: 215432 ms becomes "215".
			mTrack.setDuration(String.valueOf(duration / 1000));

			TextView titleTextView = (TextView) findViewById(R.id.title);
			titleTextView.setTextColor(MyTheme.currentColor);
			titleTextView.setText(title);
			TextView dateAddedTextView = (TextView) findViewById(R.id.date_added);
			dateAddedTextView.setText(getString(R.string.date_added) + "  " + MyUtils.getDateString(dateAdded, "yyyy-MM-dd"));
			TextView mimeTypeTextView = (TextView) findViewById(R.id.mimeType);
			mimeTypeTextView.setText(getString(R.string.type) + "  " + mimeType);
			TextView sizeTextView = (TextView) findViewById(R.id.size);
			sizeTextView.setText(getString(R.string.size) + "  " + MyUtils.getFileSizeString(size));
			// The year is written into the view whose id is resolution.
			TextView yearTextView = (TextView) findViewById(R.id.resolution);
			yearTextView.setText(getString(R.string.year) + "  " + year);
			ImageView imageView = (ImageView) findViewById(R.id.image);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MenuMusicActivity.this, PictureActivity.class).putExtra("EXTRA_TRACK", mTrack).putExtra("EXTRA_TYPE", MediaType.MEDIA));
				}
			});
			// Artwork is looked up from the album id, not from the track.
			mMyImageUtil.loadImageLocal(albumId, imageView);
			mArtistTextView.setText(artist);
			mAlbumTextView.setText(album);
			if (! TextUtils.isEmpty(genre)) {
				mGenreTextView.setText(genre);
			} else {
				// With no genre, both the row and its separator are hidden, so no empty entry or
				// stray divider is left.
				mGenreTextView.setVisibility(View.GONE);
				mGenreSep.setVisibility(View.GONE);
			}
		}
		// The cursor is closed whether or not a row was read.
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public void onClick(final View view) {
		// Navigation, share and add-to-favorite close this menu once they start. Rename, delete,
		// remove and move call the inherited helpers and do not call finish here.
		switch (view.getId()) {
		case R.id.rename:
			renameFavorite(mTrack);
			break;
		case R.id.delete:
			deleteMedia(title, data);
			break;
		case R.id.close:
			finish();
			break;
		case R.id.artist:
			startPage(Constant.Pages.MEDIA_ARTIST, mTrack);
			finish();
			break;
		case R.id.album:
			startPage(Constant.Pages.MEDIA_ALBUM, mTrack);
			finish();
			break;
		case R.id.genre:
			// The genre page gets a new Track that carries only the genre text as its name, not
			// the full mTrack.
			Track track = new Track();
			track.setName(genre);
			startPage(Constant.Pages.MEDIA_GENRE, track);
			finish();
			break;
		case R.id.share:
			share();
			finish();
			break;
		case R.id.addToFavorite:
			// Adding goes through the playlist chooser, which receives the track as an extra.
			startActivity(new Intent(this, MoveToPlaylistActivity.class).putExtra("EXTRA_TRACK", mTrack));
			finish();
			break;
		case R.id.removeFavorite:
			removeFavorite(mTrack);
			break;
		case R.id.moveFavorite:
			moveFavorite(mTrack);
			break;
		}
	}

	private void share() {
		final Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("audio/*");
		share.putExtra(Intent.EXTRA_SUBJECT, String.valueOf(mTrack.getName()));
		share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///"+ data));
		startActivity(Intent.createChooser(share, getResources().getString(R.string.share_music)));
	}
}
