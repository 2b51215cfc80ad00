/*
 * Shows a track's cover art full screen, taking the track from EXTRA_TRACK and its source from
 * EXTRA_TYPE. Local media art is decoded at once, a SoundCloud artwork URL is rewritten to a
 * larger size, and a Jamendo cover URL is fetched first. Remote images download on a worker thread
 * and reach the UI through mHandler, and a missing image shows a toast and closes the screen.
 */
package com.talronex.music.layout;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talronex.music.R;
import com.talronex.music.api.JamAPI;
import com.talronex.music.app.MyApp;
import com.talronex.music.base.BaseActivity;
import com.talronex.music.model.MediaType;
import com.talronex.music.model.Track;
import com.talronex.music.util.MyImageUtil;

public class PictureActivity extends BaseActivity {

	private ImageView mImage;
	private Track mTrack;
	private String mAlbumId;
	private Handler mHandler = new Handler();
	private MyImageUtil mMyImageUtil;
	private ProgressBar mProgressBar;
	private MediaType mType;
	private String mArtwork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_picture);

		super.onCreate(savedInstanceState);

		mTrack = getIntent().getParcelableExtra("EXTRA_TRACK");
		mType = (MediaType) getIntent().getSerializableExtra("EXTRA_TYPE");

		// With no track nothing can be shown, so a toast appears and the screen closes.
		if (mTrack == null) {
			Toast.makeText(PictureActivity.this, R.string.cannot_load_image,
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			mImage = (ImageView) findViewById(R.id.image);
			mProgressBar = (ProgressBar) findViewById(R.id.progress);
			mMyImageUtil = MyApp.getInstance().getMyImageUtil();

			ImageView cloze = (ImageView) findViewById(R.id.cloze);
			cloze.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			loadImage();
		}
	}

	private void loadImage() {
		switch (mType) {
		case MEDIA:
				// Reads the album art on the UI thread at 600 by 600; Long.valueOf throws
				// NumberFormatException if the album id is not numeric.
				Bitmap bmp = MyImageUtil.getArtworkAudio(this,
						Long.valueOf(mTrack.getAlbumId()), 600, 600);
				if (bmp != null) {
					mProgressBar.setVisibility(View.GONE);
					mImage.setImageBitmap(bmp);
				} else {
					Toast.makeText(PictureActivity.this,
							R.string.cannot_load_image, Toast.LENGTH_SHORT)
							.show();
					finish();
				}
			break;
		case SOUND_CLOUD:
				String image = mTrack.getArtworkUrl();
				if (TextUtils.isEmpty(image)) {
					Toast.makeText(PictureActivity.this,
							R.string.cannot_load_image, Toast.LENGTH_SHORT)
							.show();
					finish();
				} else {
					// Swaps the size token, so for example artwork-large.jpg becomes
					// artwork-t500x500.jpg.
					String imageUrl = image.replace("large", "t500x500");
					loadImage(imageUrl);
				}
			break;
		case JAMENDO:
			// The cover URL is fetched on its own thread, and loadImage then starts one more
			// thread for the download.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String imageUrl = JamAPI.instance
							.getCoverTrack(mTrack.getAlbumId());
					loadImage(imageUrl);
				}
			}).start();
			break;
		// Other types load nothing, so the progress bar stays visible.
		default:
			break;
		}
	}

	private void loadImage(final String imageUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The download runs on the worker thread; only the view updates are posted back to
				// the main thread.
				final Bitmap bmp = mMyImageUtil.loadRemoteImageBig(imageUrl);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bmp != null) {
							mProgressBar.setVisibility(View.GONE);
							mImage.setImageBitmap(bmp);
						} else {
							Toast.makeText(PictureActivity.this,
									R.string.cannot_load_image,
									Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				});
			}
		}).start();
	}
}
