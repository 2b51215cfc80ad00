/*
 * Serves one SQLite database with four tables (favorites, playlists, search history and bookmarks)
 * through the ContentProvider interface. Each table has a whole-table URI and an item URI ending
 * in a number, which sUriMatcher maps to the codes 1 to 8. Every operation switches on that code
 * to pick the table and, for item URIs, to add an id condition. Writes notify observers of the
 * request URI and query registers that URI on its cursor, so cursor loaders over these URIs reload
 * after a change. The database helper is built in onCreate, and the database itself is opened on
 * the first request.
 */
package com.talronex.music.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class MyProvider extends ContentProvider {
	/**
	 * Every URI below is built from this authority, and sUriMatcher matches only URIs that carry
	 * it.
	 */
	public static final String 	AUTHORITY = "com.talronex.music.my_provider";
	private static final String TABLE_FAVORITE 	    = "table_favorite";
	private static final String TABLE_PLAYLIST 	    = "table_playlist";
	private static final String TABLE_SEARCH 	    = "table_search";
	private static final String TABLE_BOOKMARK    = "table_bookmark";

	/**
	 * Item URIs for favorites are matched on this column, not on _id.
	 */
	private static final String TRACK_ID 		    = "track_id";
	private static final String _ID                 = "_id";
	
	/**
	 * Odd codes mark whole-table URIs; even codes mark the same table's URI followed by a numeric
	 * id.
	 */
	public static final int ALL_FAVORITE    		= 1;
	public static final int SINGLE_FAVORITE 		= 2;
	public static final int ALL_PLAYLIST    		= 3;
	public static final int SINGLE_PLAYLIST 		= 4;
	public static final int ALL_SEARCH    		    = 5;
	public static final int SINGLE_SEARCH 		    = 6;
	public static final int ALL_BOOKMARK    		  = 7;
	public static final int SINGLE_BOOKMARK 		  = 8;
	
	private static final String TAG = "AppProvider";
	/**
	 * Not registered in sUriMatcher; insert uses it only as the base of the URI it returns.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/");
	public static final Uri PLAYLIST_URI = Uri.parse("content://"+AUTHORITY+"/"+TABLE_PLAYLIST);
	public static final Uri FAVORITE_URI = Uri.parse("content://"+AUTHORITY+"/"+TABLE_FAVORITE);
	public static final Uri SEARCH_URI = Uri.parse("content://"+AUTHORITY+"/"+TABLE_SEARCH);
	public static final Uri BOOKMARK_URI = Uri.parse("content://"+AUTHORITY+"/"+TABLE_BOOKMARK);
	
	/**
	 * Filled in the static block at the end of the class; URIs that match nothing give NO_MATCH
	 * and fall to each switch's default.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private AppDB mDatabase;
	
	/**
	 * inner class AppDB 
	 * the database class
	 */
    private static class AppDB extends SQLiteOpenHelper{
    	public static final String DATABASE_NAME = "tri_player_music_db";
    	/**
    	 * Raising the version makes SQLiteOpenHelper call onUpgrade on an existing database.
    	 */
    	public static final int DATABASE_VERSION = 1;
    	
    	public AppDB(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			
			// The id column holds the bookmarked item's own id, apart from the _id key. The type
			// column holds the page enum names that Bookmarks compares against.
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_BOOKMARK+" ( "+
					_ID+" INTEGER PRIMARY KEY AUTOINCREMENT," +
					"id INTEGER VARCHAR, "+
					"name VARCHAR, " +
					"desc VARCHAR, " +
					"other VARCHAR, " +
					"type name );" );
			
			// name is UNIQUE, so inserting a repeated search term fails and insert returns null.
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_SEARCH+" ( "+
					_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
					"name VARCHAR UNIQUE);" );

			db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_PLAYLIST+" ( "+
					_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
					"playlist_name VARCHAR UNIQUE);" );
			
			// track_id is UNIQUE, so each track can be stored once; date_added is filled
			// automatically on insert.
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_FAVORITE+" ( "+
					_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
					"playlist_name VARCHAR, " +
					"genre VARCHAR, " +
					"link VARCHAR, " +
					"other VARCHAR, " +
					"type VARCHAR, " +
					TRACK_ID+" VARCHAR UNIQUE, "+
					"track_name VARCHAR, " +
					"track_duration INTEGER, "+
					"stream VARCHAR, "+
					"position INTEGER DEFAULT 0, "+
					"position_playlist INTEGER DEFAULT 0, "+
					"album_id INTEGER, " +
					"album_name VARCHAR, " +
					"artwork VARCHAR, " +
					"artist_name VARCHAR, " +
					"artist_id VARCHAR, " +
					
					"date_added DATETIME DEFAULT CURRENT_TIMESTAMP);" );
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i(TAG, "on upgrade table");
			// Every CREATE uses IF NOT EXISTS, so existing tables and their rows are kept; only
			// tables that are missing get created.
			onCreate(db);
		}
    	
    }
	

	@Override
	public String getType(Uri uri) {
		String contentType;
		
		// Any URI outside the eight registered patterns throws here.
		switch (sUriMatcher.match(uri)) {
		case ALL_FAVORITE:
			contentType = "vnd.android.cursor.dir/vnd.endcodedev.all_favorite";
			break;

		case SINGLE_FAVORITE:
			contentType = "vnd.android.cursor.item/vnd.endcodedev.single_favorite";
			break;
			
		case ALL_PLAYLIST:
			contentType = "vnd.android.cursor.dir/vnd.endcodedev.all_playlist";
			break;

		case SINGLE_PLAYLIST:
			contentType = "vnd.android.cursor.item/vnd.endcodedev.single_playlist";
			break;
			
		case ALL_SEARCH:
			contentType = "vnd.android.cursor.dir/vnd.endcodedev.all_search";
			break;

		case SINGLE_SEARCH:
			contentType = "vnd.android.cursor.item/vnd.endcodedev.single_search";
			break;
			
		case ALL_BOOKMARK:
			contentType = "vnd.android.cursor.dir/vnd.endcodedev.all_bookmark";
			break;

		case SINGLE_BOOKMARK:
			contentType = "vnd.android.cursor.item/vnd.endcodedev.single_bookmark";
			break;
			
		default:
			// if nothing matched, throw exception
			throw new IllegalArgumentException("Unsupported URI: "+uri);
		}

		return contentType;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Search URIs are not handled and fall to the default, which throws.
		int count = 0;
		String alias = null;
		String contentId;

		// for each valid request to uri,
		// append the item Id to the where clause
		switch (sUriMatcher.match(uri)) {
		case ALL_FAVORITE:
			alias = TABLE_FAVORITE;
			 break;

		case SINGLE_FAVORITE:
			alias = TABLE_FAVORITE;
			contentId = uri.getLastPathSegment();

			if (TextUtils.isEmpty(selection)) {
				// The "#" pattern lets only digits through, so the id 42 yields "track_id = 42". A
				// caller's own selection is kept and joined with AND, as in "x AND track_id = 42".
				selection = TRACK_ID + " = " + contentId;
			} else {
				selection += " AND " + TRACK_ID + " = " + contentId;
			}
			break;
		
		case ALL_PLAYLIST:
			alias = TABLE_PLAYLIST;
			 break;

		case SINGLE_PLAYLIST:
			contentId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				selection = _ID + " = " + contentId;
			} else {
				selection += " AND " + _ID + " = " + contentId;
			}
			alias = TABLE_PLAYLIST;
			break;
			
		case ALL_BOOKMARK:
			alias = TABLE_BOOKMARK;
			 break;

		case SINGLE_BOOKMARK:
			alias = TABLE_BOOKMARK;
			contentId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				selection = _ID + " = " + contentId;
			} else {
				selection += " AND " + _ID + " = " + contentId;
			}
			break;
			
		default:
			throw new IllegalArgumentException("Wrong URI: "+uri);
		}
		
		SQLiteDatabase db = mDatabase.getWritableDatabase();
        
        // execute the delete query
        count = db.delete(alias, selection, selectionArgs);
        
        // Notifies observers of the URI that was passed in, even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        
        return count;
	}

	@Override
	public boolean onCreate() {
		Log.d(TAG, "on create DB");

		// Only builds the helper; the tables are created when a database is first fetched.
		mDatabase = new AppDB(getContext());
		
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues cv) {
        Uri insertedUri = null;
         
        // check to ensure contentvalues is
        // valid; if yes, get writable database
        if(cv == null) {
            // Null values are rejected before the database is opened.
            throw new NullPointerException();
        }

        SQLiteDatabase db = mDatabase.getWritableDatabase();
        String alias = null;
 
        // check uri requested and act accordingly
        switch(sUriMatcher.match(uri)) {
        case ALL_FAVORITE:
			alias = TABLE_FAVORITE;
			break;
			
		case SINGLE_FAVORITE:
			alias = TABLE_FAVORITE;
			break;
			
		case ALL_PLAYLIST:
			alias = TABLE_PLAYLIST;
			break;
		
		case SINGLE_PLAYLIST:
			alias = TABLE_PLAYLIST;
			break;
			
		case ALL_SEARCH:
			alias = TABLE_SEARCH;
			break;
		
		case SINGLE_SEARCH:
			alias = TABLE_SEARCH;
			break;
			
		case ALL_BOOKMARK:
			alias = TABLE_BOOKMARK;
			break;

		case SINGLE_BOOKMARK:
			alias = TABLE_BOOKMARK;
			
			break;
        default:
            // if nothing matched, throw an exception
            throw new IllegalArgumentException("Invalid Uri: "+uri);
        }

        // db.insert returns -1 on failure, for example on a UNIQUE conflict, in which case null is
        // returned and no change is announced.
        long rowId = db.insert(alias, null, cv);
         
        if(rowId > 0) {
            // if a new is inserted, return a uri;
            // then notify observers of insertion
            insertedUri = ContentUris.withAppendedId(CONTENT_URI,rowId);
            getContext().getContentResolver().notifyChange(uri, null);
            Log.d(TAG, "INSERTED");
        } else {
            // else log that the insertion failed
            Log.d(TAG, "NOT INSERTED");
        }
         
        return insertedUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		String groupBy = null;
        // Defaults to favorites, so the two favorite cases only adjust the grouping or the where
        // clause.
        String alias = TABLE_FAVORITE;
        String id;
        
        switch(sUriMatcher.match(uri)) {
        case ALL_FAVORITE:
        	groupBy = TRACK_ID;
			break;
			
		case SINGLE_FAVORITE:
			id = uri.getLastPathSegment();
			// A single favorite is matched by track_id, as in delete and update; a playlist or
			// search row by _id, and a bookmark by its id column.
			sqlBuilder.appendWhere(TRACK_ID + " =" + id);
			break;
			
		case ALL_PLAYLIST:
			alias = TABLE_PLAYLIST;
			break;

		case SINGLE_PLAYLIST:
			alias = TABLE_PLAYLIST;
			id = uri.getLastPathSegment();
			sqlBuilder.appendWhere("_id =" + id);
			break;
			
		case ALL_SEARCH:
			alias = TABLE_SEARCH;
			break;

		case SINGLE_SEARCH:
			alias = TABLE_SEARCH;
			id = uri.getLastPathSegment();
			sqlBuilder.appendWhere("_id =" + id);
			break;
			
		case ALL_BOOKMARK:
			alias = TABLE_BOOKMARK;
			   
			break;

		case SINGLE_BOOKMARK:
			alias = TABLE_BOOKMARK;
			id = uri.getLastPathSegment();
			sqlBuilder.appendWhere("id =" + id);
			break;
			
		default:
			// if nothing match throw an exception
			throw new IllegalArgumentException("Invalid Uri: "+uri);
		}
        
		// set tables on which the query will happen
		sqlBuilder.setTables(alias);
         
        // get a readable database
		SQLiteDatabase db = mDatabase.getReadableDatabase();
         
        // SQLiteQueryBuilder joins the appended id condition with the caller's selection using
        // AND. A null projection returns all columns.
        Cursor cursor = sqlBuilder.query(db, projection, selection, selectionArgs, groupBy, null, sortOrder);
        // Ties the cursor to the request URI, so notifyChange from insert, update or delete on
        // that URI reaches it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        // finally return the cursor
        return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Built like delete: item URIs add an id condition ANDed with any given selection, and
		// search URIs throw.
		int count = 0;
		String alias = null;
		String contentId;
		
		// for each valid request to uri,
		// append the item Id to the where clause
		switch(sUriMatcher.match(uri)) {
        case ALL_FAVORITE:
        	alias = TABLE_FAVORITE;
			
			break;
			
		case SINGLE_FAVORITE:
			alias = TABLE_FAVORITE;

			contentId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				selection = TRACK_ID + " = " + contentId;
			} else {
				selection += " AND " + TRACK_ID + " = " + contentId;
			}
			
			break;
			
		case ALL_PLAYLIST:
			alias = TABLE_PLAYLIST;
			
			break;
			
		case SINGLE_PLAYLIST:
			alias = TABLE_PLAYLIST;

			contentId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				selection = _ID + " = " + contentId;
			} else {
				selection += " AND " + _ID + " = " + contentId;
			}
			
			break;
			
		case ALL_BOOKMARK:
			alias = TABLE_BOOKMARK;
			
			break;
			
		case SINGLE_BOOKMARK:
			alias = TABLE_BOOKMARK;

			contentId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				selection = _ID + " = " + contentId;
			} else {
				selection += " AND " + _ID + " = " + contentId;
			}
			
			break;
		default:
			throw new IllegalArgumentException("Wrong URI: "+uri);
		}
		
		SQLiteDatabase db = mDatabase.getWritableDatabase();
        
        // execute the update query
        count = db.update(alias, values, selection, selectionArgs);
        
        // Notifies observers of the request URI after every update, whatever the count.
        getContext().getContentResolver().notifyChange(uri, null);
		
		return count;
	}

	static {
		// Runs once at class load. "#" matches a single path segment made only of digits.
		sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE, ALL_FAVORITE);
		sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE+"/#", SINGLE_FAVORITE);
		
		sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST, ALL_PLAYLIST);
		sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST+"/#", SINGLE_PLAYLIST);
		
		sUriMatcher.addURI(AUTHORITY, TABLE_SEARCH, ALL_SEARCH);
		sUriMatcher.addURI(AUTHORITY, TABLE_SEARCH+"/#", SINGLE_SEARCH);
		
		sUriMatcher.addURI(AUTHORITY, TABLE_BOOKMARK, ALL_BOOKMARK);
		sUriMatcher.addURI(AUTHORITY, TABLE_BOOKMARK+"/#", SINGLE_BOOKMARK);
	}
}
