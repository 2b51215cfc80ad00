package com.talronex.music.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.talronex.music.R;
import com.talronex.music.app.MySettings;
import com.talronex.music.model.MediaType;
import com.talronex.music.model.Track;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads album art (local, by album id) and remote artwork (by URL) off the UI thread into image
 * views and the player notification, keeping the decoded bitmaps in a memory cache.
 */
public class MyImageUtil {

	private static final String TAG = "MyImageUtil";
	private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");
	private static final int THUMB = 300;
	private static final int BIG = 1024;
	private static final int PLACEHOLDER = R.drawable.ic_album;

	private final Context mContext;
	/** The newest notification (set on the main thread): a slower load for an older one must not post it again. */
	private Notification mLastNotification;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public MyImageUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	public void loadImageLocal(final long albumId, ImageView imageView) {
		load("album:" + albumId, imageView, new Loader() {
			@Override
			public Bitmap load() {
				return getArtworkAudio(mContext, albumId, THUMB, THUMB);
			}
		});
	}

	public void loadImage(final String url, ImageView imageView) {
		load(url, imageView, new Loader() {
			@Override
			public Bitmap load() {
				return loadRemote(url, THUMB);
			}
		});
	}

	private interface Loader {
		Bitmap load();
	}

	/**
	 * Shows the placeholder, then the bitmap once loaded, unless the view was given another image
	 * meanwhile (recycled rows): the view's tag holds the key it waits for.
	 */
	private void load(final String key, final ImageView imageView, final Loader loader) {
		imageView.setTag(R.id.image, key);
		if (MySettings.isNoImagesMode || key == null) {
			imageView.setImageResource(PLACEHOLDER);
			return;
		}
		Bitmap cached = mCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(PLACEHOLDER);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = loader.load();
				if (bmp == null) {
					return;
				}
				mCache.put(key, bmp);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (key.equals(imageView.getTag(R.id.image))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	/**
	 * The album's art from the media store, decoded at about w x h or larger; null when the album
	 * has none.
	 */
	public static Bitmap getArtworkAudio(Context context, long albumId, int w, int h) {
		try {
			InputStream in = context.getContentResolver().openInputStream(
					ContentUris.withAppendedId(ALBUM_ART, albumId));
			try {
				return decode(readAll(in), w, h);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "no art for album " + albumId + ": " + e);
			return null;
		}
	}

	public Bitmap loadRemoteImageBig(String url) {
		return loadRemote(url, BIG);
	}

	private static Bitmap loadRemote(String url, int size) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				InputStream in = conn.getInputStream();
				return decode(readAll(in), size, size);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.i(TAG, "cannot load " + url + ": " + e);
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Decodes with the largest power-of-two sample size that keeps the image at least w x h.
	 */
	private static Bitmap decode(byte[] data, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	/**
	 * Puts the track's art into the notification's image: at once when cached (the caller posts
	 * the notification), otherwise after loading it, posting the notification again under id.
	 */
	public void setThumbNotification(final int id, final Notification notification,
			final RemoteViews remoteViews, final Track track) {
		mLastNotification = notification;
		if (MySettings.isNoImagesMode) {
			return;
		}
		final boolean local = MediaType.MEDIA.name().equals(track.getType());
		final String key = local ? "album:" + track.getAlbumId() : track.getArtworkUrl();
		if (TextUtils.isEmpty(key)) {
			return;
		}
		Bitmap cached = mCache.get(key);
		if (cached != null) {
			remoteViews.setImageViewBitmap(R.id.image, cached);
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = local
						? getArtworkAudio(mContext, Long.parseLong(track.getAlbumId()), THUMB, THUMB)
						: loadRemote(key, THUMB);
				if (bmp == null) {
					return;
				}
				mCache.put(key, bmp);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (notification == mLastNotification) {
							remoteViews.setImageViewBitmap(R.id.image, bmp);
							NotificationManager nm = (NotificationManager) mContext
									.getSystemService(Context.NOTIFICATION_SERVICE);
							nm.notify(id, notification);
						}
					}
				});
			}
		});
	}
}
