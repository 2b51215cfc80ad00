// Stand-in for Android's media store (authority "media"), for the start and the tests: songs, genres,
// genre members and album art on an in-memory SQLite database. Queries go through SQLiteQueryBuilder,
// which puts the selection in parentheses as the device does.
package com.talronex.music.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class MediaStoreStub extends ContentProvider {
	private static final int SONGS = 1, SONG = 2, GENRES = 3, MEMBERS = 4, ALBUM_ART = 5;
	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sMatcher.addURI("media", "external/audio/media", SONGS);
		sMatcher.addURI("media", "external/audio/media/#", SONG);
		sMatcher.addURI("media", "external/audio/genres", GENRES);
		sMatcher.addURI("media", "external/audio/genres/#/members", MEMBERS);
		sMatcher.addURI("media", "external/audio/albumart/#", ALBUM_ART);
	}
	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, _data TEXT,"
						+ " album TEXT, album_id INTEGER, artist TEXT, artist_id INTEGER, duration INTEGER,"
						+ " is_music INTEGER DEFAULT 1, date_added INTEGER, year INTEGER, _size INTEGER,"
						+ " mime_type TEXT DEFAULT 'audio/mpeg')");
				db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
				db.execSQL("CREATE TABLE genre_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER,"
						+ " genre_id INTEGER, UNIQUE (audio_id, genre_id))");
				db.execSQL("CREATE VIEW members AS SELECT audio.*, audio_id, genre_id"
						+ " FROM genre_map JOIN audio ON audio._id = audio_id");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (sMatcher.match(uri)) {
		case SONG:
			qb.appendWhere("_id=");
			qb.appendWhereEscapeString(uri.getLastPathSegment());
		case SONGS:
			qb.setTables("audio");
			break;
		case GENRES:
			qb.setTables("genres");
			break;
		case MEMBERS:
			qb.setTables("members");
			qb.appendWhere("genre_id=");
			qb.appendWhereEscapeString(uri.getPathSegments().get(3));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Cursor c = qb.query(mHelper.getReadableDatabase(), projection, selection, args, null, null, sort);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		long id;
		switch (sMatcher.match(uri)) {
		case SONGS:
			// as on a device, songs of one album (artist) share an id, a new name gets a new one
			for (String key : new String[] { "album", "artist" }) {
				if (!values.containsKey(key + "_id")) {
					values.put(key + "_id", DatabaseUtils.longForQuery(db, "SELECT IFNULL((SELECT " + key
							+ "_id FROM audio WHERE " + key + " = ?), (SELECT IFNULL(MAX(" + key
							+ "_id), 0) + 1 FROM audio))", new String[] { values.getAsString(key) }));
				}
			}
			id = db.insertOrThrow("audio", null, values);
			break;
		case GENRES:
			id = db.insertOrThrow("genres", null, values);
			break;
		case MEMBERS:
			values.put("genre_id", uri.getPathSegments().get(3));
			id = db.insertOrThrow("genre_map", null, values);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Uri row = ContentUris.withAppendedId(uri, id);
		getContext().getContentResolver().notifyChange(row, null);
		return row;
	}

	/** Deletes songs (by URI or selection) and their genre memberships. */
	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int match = sMatcher.match(uri);
		if (match == SONG) {
			selection = DatabaseUtils.concatenateWhere("_id = ?", selection);
			args = DatabaseUtils.appendSelectionArgs(new String[] { uri.getLastPathSegment() }, args);
		} else if (match != SONGS) {
			throw new UnsupportedOperationException("Delete not supported on " + uri);
		}
		SQLiteDatabase db = mHelper.getWritableDatabase();
		int count = db.delete("audio", selection, args);
		db.delete("genre_map", "audio_id NOT IN (SELECT _id FROM audio)", null);
		getContext().getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
		getContext().getContentResolver().notifyChange(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// Every update throws in this stub, whereas Android's media store updates rows.
		throw new UnsupportedOperationException("Update not supported on " + uri);
	}

	@Override
	public String getType(Uri uri) {
		// Gives null for every URI in this stub, whereas Android's media store returns the MIME
		// type of the row or directory.
		return null;
	}

	/** Album art: one placeholder picture, its file written once, for every album that has songs. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		if (sMatcher.match(uri) != ALBUM_ART || DatabaseUtils.queryNumEntries(mHelper.getReadableDatabase(),
				"audio", "album_id = ?", new String[] { uri.getLastPathSegment() }) == 0) {
			throw new FileNotFoundException("No album art for " + uri);
		}
		File file = new File(getContext().getCacheDir(), "albumart.png");
		try {
			synchronized (MediaStoreStub.class) {
				if (!file.exists()) {
					Files.write(file.toPath(), Stage.bytes("art.png"));
				}
			}
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}
}
