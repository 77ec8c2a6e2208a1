/*
 * Defines the SQLite schema for the download queues: three tables, each keyed by a unique url
 * column, with the video table also tracking a retry count. SQLiteOpenHelper calls onCreate on
 * first open and onUpgrade when DATABASE_VERSION rises. The upgrade drops all three tables and
 * recreates them, discarding every queued URL.
 */
package com.bradetro.mobileMarketing.android.manager.resource;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class QueueDataHelper extends SQLiteOpenHelper {

	private static final String TAG = QueueDataHelper.class.getSimpleName();
	private static final String DATABASE_NAME = "downloadqueue.db";
	private static final int DATABASE_VERSION = 1;
	static final String DOWNLOAD_TABLE_NAME = "download_queue";
	static final String NEEDS_REFLECTION = "needs_reflection";
	static final String REFLECTION_TABLE_NAME = "reflection_queue";
	static final String RETRY_COUNT = "retry_count";
	static final String URL = "url";
	static final String VIDEO_TABLE_NAME = "video_download_queue";

	public QueueDataHelper(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	private void createDownloadTable(SQLiteDatabase db) {
		// The UNIQUE url column makes a second insert of the same url a conflict. QueueDataManager
		// inserts with replace, so the old row is replaced instead.
		db.execSQL("CREATE TABLE " + DOWNLOAD_TABLE_NAME + " (" + //
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " + //
			URL + " TEXT NOT NULL UNIQUE" + //
			");");
	}

	private void createReflectionTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + REFLECTION_TABLE_NAME + " (" + //
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " + //
			URL + " TEXT NOT NULL UNIQUE" + //
			");");
	}

	private void createVideoTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + VIDEO_TABLE_NAME + " (" + //
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " + //
			URL + " TEXT NOT NULL UNIQUE, " + //
			RETRY_COUNT + " INTEGER NOT NULL DEFAULT 0" + //
			");");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createDownloadTable(db);
		createVideoTable(db);
		createReflectionTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			Log.d(TAG, "Upgrading database oldVersion: " + oldVersion + " newVersion: " + newVersion);
			// The drops and the recreate share one transaction, so a failure rolls back and keeps
			// the old tables. The exception is only logged, not rethrown.
			db.beginTransaction();
			db.execSQL("DROP TABLE IF EXISTS " + DOWNLOAD_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + VIDEO_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + REFLECTION_TABLE_NAME);
			onCreate(db);
			db.setTransactionSuccessful();
		}
		catch (Exception e) {
			Log.e(TAG, "Could not upgrade database.", e);
		}
		finally {
			db.endTransaction();
		}
	}

}
