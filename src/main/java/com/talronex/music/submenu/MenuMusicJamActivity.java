/*
 * Shows the actions menu for a remote Jamendo track that arrives complete as a parcelable intent
 * extra, so nothing is looked up locally. When that extra is missing, onCreate finishes at once
 * and binds nothing. Otherwise it shows or hides the favorite rows, wires the clicks and fills the
 * labels and artwork from the Track. onClick handles navigation to the Jamendo artist, album and
 * genre pages, link sharing, downloading the stream, opening the web page and the favorite
 * actions.
 */
package com.talronex.music.submenu;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talronex.music.R;
import com.talronex.music.app.MyApp;
import com.talronex.music.app.MyTheme;
import com.talronex.music.layout.MoveToPlaylistActivity;
import com.talronex.music.layout.PictureActivity;
import com.talronex.music.model.Constant;
import com.talronex.music.model.MediaType;
import com.talronex.music.model.Track;

public class MenuMusicJamActivity extends MenuBase implements View.OnClickListener {

	private TextView mRenameFavoriteTextView;
	private TextView mGenreTextView;
	private TextView mArtistTextView;
	private TextView mAlbumTextView;
	private Track mTrack;
	private TextView mShareTextView;
	private TextView mWebPageTextView;
	private TextView mAddToFavoriteTextView;
	private TextView mRemoveFavoriteTextView;
	private TextView mClose;
	private View mRenameFavoriteSeparator;
	private View mMoveFavoriteSep;
	private TextView mMoveFavoriteTextView;
	private View mRemoveFavoriteSep;
	private View mAddToFavoriteSep;
	private TextView mDownload;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Set before super.onCreate, so the value is in place during the parent's onCreate.
		mMediaType = MediaType.JAMENDO;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_music_remote);
		mTrack = getIntent().getParcelableExtra("EXTRA_TRACK_PARCELABLE");
		if (mTrack == null) {
			// The layout is already set, but no listener is wired, so the menu just closes.
			finish();
		} else {
			mDownload = (TextView) findViewById(R.id.download);
			mClose = (TextView) findViewById(R.id.close);
			mGenreTextView = (TextView) findViewById(R.id.genre);
			mArtistTextView = (TextView) findViewById(R.id.artist);
			mAlbumTextView = (TextView) findViewById(R.id.album);
			mShareTextView = (TextView) findViewById(R.id.share);
			mWebPageTextView = (TextView) findViewById(R.id.webPage);
			mAddToFavoriteTextView = (TextView) findViewById(R.id.addToFavorite);
			mRemoveFavoriteTextView = (TextView) findViewById(R.id.removeFavorite);
			mRenameFavoriteTextView = (TextView) findViewById(R.id.renameFavorite);
			mRemoveFavoriteSep = findViewById(R.id.removeFavoriteSep);
			mAddToFavoriteSep = findViewById(R.id.addToFavoriteSep);
			mRenameFavoriteSeparator = findViewById(R.id.renameFavoriteSeparator);
			mMoveFavoriteTextView = (TextView) findViewById(R.id.moveFavorite);
			mMoveFavoriteSep = findViewById(R.id.moveFavoriteSep);
			ImageView typeImg = (ImageView) findViewById(R.id.typeImg);
			typeImg.setImageResource(R.drawable.ic_jamendor_small);
			// Unlike the local menu, rename is only offered here when the track is a favorite,
			// together with "remove" and "move".
			if (mIsFavorite || MyApp.getInstance().isFavorite(mTrack)) {
				mAddToFavoriteTextView.setVisibility(View.GONE);
				mAddToFavoriteSep.setVisibility(View.GONE);
				mRenameFavoriteTextView.setVisibility(View.VISIBLE);
				mRenameFavoriteSeparator.setVisibility(View.VISIBLE);
				mMoveFavoriteTextView.setVisibility(View.VISIBLE);
				mMoveFavoriteSep.setVisibility(View.VISIBLE);
			} else {
				mRemoveFavoriteTextView.setVisibility(View.GONE);
				mRemoveFavoriteSep.setVisibility(View.GONE);
				mRenameFavoriteTextView.setVisibility(View.GONE);
				mRenameFavoriteSeparator.setVisibility(View.GONE);
				mMoveFavoriteTextView.setVisibility(View.GONE);
				mMoveFavoriteSep.setVisibility(View.GONE);
			}
			mDownload.setOnClickListener(this);
			mWebPageTextView.setOnClickListener(this);
			mShareTextView.setOnClickListener(this);
			mRenameFavoriteTextView.setOnClickListener(this);
			mAlbumTextView.setOnClickListener(this);
			mAddToFavoriteTextView.setOnClickListener(this);
			mRemoveFavoriteTextView.setOnClickListener(this);
			mMoveFavoriteTextView.setOnClickListener(this);
			mArtistTextView.setOnClickListener(this);
			mGenreTextView.setOnClickListener(this);
			mClose.setOnClickListener(this);
			mClose.setTextColor(MyTheme.currentColor);
			ImageView imageView = (ImageView) findViewById(R.id.image);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MenuMusicJamActivity.this, PictureActivity.class).putExtra("EXTRA_TRACK", mTrack).putExtra("EXTRA_TYPE", MediaType.JAMENDO));
				}
			});
			// Artwork is fetched from the track's URL rather than from a local album id.
			mMyImageUtil.loadImage(mTrack.getArtworkUrl(), imageView);
			mArtistTextView.setText(mTrack.getArtistName());
			mAlbumTextView.setText(mTrack.getAlbumName());
			mGenreTextView.setText(mTrack.getGenre());
			TextView titleTextView = (TextView) findViewById(R.id.title);
			titleTextView.setTextColor(MyTheme.currentColor);
			titleTextView.setText(mTrack.getName());
		}
	}

	@Override
	public void onClick(final View view) {
		// Every row except remove, move and rename closes the menu after its action starts.
		switch (view.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.artist:
			startPage(Constant.Pages.JAM_ARTIST, mTrack);
			finish();
			break;
		case R.id.album:
			startPage(Constant.Pages.JAM_ALBUM, mTrack);
			finish();
			break;
		case R.id.genre:
			// Unlike the local menu, the genre page receives the whole track.
			startPage(Constant.Pages.JAM_GENRE, mTrack);
			finish();
			break;
		case R.id.share:
			share();
			finish();
			break;
		case R.id.addToFavorite:
			startActivity(new Intent(this, MoveToPlaylistActivity.class).putExtra("EXTRA_TRACK", mTrack));
			finish();
			break;
		case R.id.removeFavorite:
			removeFavorite(mTrack);
			break;
		case R.id.moveFavorite:
			moveFavorite(mTrack);
			break;
		case R.id.download:
			DownloadManager downloadmanager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			// The download targets the stream URL, and the file name in the public Downloads
			// folder is the track name with ".mp3" appended; a "/" in the name becomes "_", so
			// the file stays in that folder.
			Uri uri = Uri.parse(mTrack.getStreamUrl());
			DownloadManager.Request request = new DownloadManager.Request(uri);
			// This lets the media scanner index the finished file, so it can show up in audio
			// libraries.
			request.allowScanningByMediaScanner();
			// The system notification stays after the download completes, so the user can open the
			// file.
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mTrack.getName().replace('/', '_') + ".mp3");
			// enqueue hands the job to the system download service and returns at once, so the
			// download keeps going after the menu closes.
			downloadmanager.enqueue(request);
			finish();
			break;
		case R.id.renameFavorite:
			renameFavorite(mTrack);
			break;
		case R.id.webPage:
			String link = mTrack.getLink();
			// A null or empty link shows a toast instead of opening a browser; the menu closes in
			// both cases.
			if (!TextUtils.isEmpty(link)) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				startActivity(browserIntent);
				Log.i("|||", link);
				finish();
			} else {
				Toast.makeText(this, R.string.cannot_load_page, Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		}
	}

	/**
	 * Shares a text message, not the audio: the track name, a newline, then the link. String
	 * concatenation writes a null link as "null".
	 */
	private void share() {
		final Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT,
				mTrack.getName() + "\n" + mTrack.getLink());
		startActivity(Intent.createChooser(share, getString(R.string.share_web_link)));
	}
}
