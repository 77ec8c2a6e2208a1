/*
 * Wraps the queue database with per-table operations: enqueue, peek at one row, list, count,
 * delete, and a bounded retry for videos. open must run before any other method, because it
 * creates the helper and the writable database that every method reaches through db. Tables are
 * the three named by QueueDataHelper constants, and each row is identified by its url.
 */
package com.bradetro.mobileMarketing.android.manager.resource;

import static com.bradetro.mobileMarketing.android.manager.resource.QueueDataHelper.DOWNLOAD_TABLE_NAME;
import static com.bradetro.mobileMarketing.android.manager.resource.QueueDataHelper.REFLECTION_TABLE_NAME;
import static com.bradetro.mobileMarketing.android.manager.resource.QueueDataHelper.RETRY_COUNT;
import static com.bradetro.mobileMarketing.android.manager.resource.QueueDataHelper.URL;
import static com.bradetro.mobileMarketing.android.manager.resource.QueueDataHelper.VIDEO_TABLE_NAME;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class QueueDataManager {

	private static final String TAG = QueueDataManager.class.getSimpleName();
	/**
	 * A video is retried until its retry_count reaches this value; see requeueVideo.
	 */
	private static final int MAX_RETRY_COUNT = 3;
	private QueueDataHelper data;
	private SQLiteDatabase db;
	private Context context;

	QueueDataManager(Context c) {
		context = c;
	}

	int[] clear() {
		// The slots hold deleted row counts for the download, video and reflection tables, in that
		// order. The "1=1" clause matches every row.
		int[] result = new int[3];
		result[0] = db.delete(DOWNLOAD_TABLE_NAME, "1=1", null);
		result[1] = db.delete(VIDEO_TABLE_NAME, "1=1", null);
		result[2] = db.delete(REFLECTION_TABLE_NAME, "1=1", null);
		return result;
	}

	String getNextFromTable(String tableName) {
		String result = null;
		Cursor cursor = null;
		try {
			// There is no ORDER BY, so SQLite chooses which row is returned. The result is null
			// when the table is empty.
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 1", null);
			if (cursor.moveToFirst()) {
				result = cursor.getString(cursor.getColumnIndex(URL));
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	String getNextReflection() {
		return getNextFromTable(REFLECTION_TABLE_NAME);
	}

	String getNextVideo() {
		return getNextFromTable(VIDEO_TABLE_NAME);
	}

	long getQueuedCount() {
		return DatabaseUtils.queryNumEntries(db, DOWNLOAD_TABLE_NAME);
	}

	private List<String> getQueuedItems(String tableName) {
		List<String> results = new ArrayList<String>();
		Cursor queuedItems = null;
		try {
			queuedItems = getQueuedItemsCursor(tableName);
			if (queuedItems != null) {
				int urlCol = queuedItems.getColumnIndex(URL);
				if (queuedItems.moveToFirst()) {
					do {
						String url = queuedItems.getString(urlCol);
						results.add(url);
					} while (queuedItems.moveToNext());
				}
			}
		}
		finally {
			if (queuedItems != null) {
				queuedItems.close();
			}
		}

		return results;
	}

	private Cursor getQueuedItemsCursor(String tableName) {
		return db.query(tableName, new String[] { URL }, null, null, null, null, null);
	}

	long getQueuedReflectionCount() {
		return DatabaseUtils.queryNumEntries(db, REFLECTION_TABLE_NAME);
	}

	public List<String> getQueuedURLs() {
		return getQueuedItems(DOWNLOAD_TABLE_NAME);
	}

	long getQueuedVideoCount() {
		return DatabaseUtils.queryNumEntries(db, VIDEO_TABLE_NAME);
	}

	List<String> getQueuedVideos() {
		return getQueuedItems(VIDEO_TABLE_NAME);
	}

	private int getVideoRetryCount(String url) {
		// -1 signals that the url has no row in the video table.
		int result = -1;
		Cursor q = null;
		try {
			q = db.query(VIDEO_TABLE_NAME, new String[] { RETRY_COUNT }, URL + "=?", new String[] { url }, null, null, null);
			if (q.moveToFirst()) {
				result = q.getInt(0);
			}
		}
		finally {
			if (q != null) {
				q.close();
			}
		}

		return result;
	}

	QueueDataManager open() {
		data = new QueueDataHelper(this.context);
		db = data.getWritableDatabase();
		return this;
	}

	private void queueItems(String tableName, String... urls) {
		ContentValues values = new ContentValues();
		// One ContentValues is reused; each pass overwrites its url entry before the insert.
		for (String url : urls) {
			values.put(URL, url);
			// On a duplicate url, replace deletes the old row and inserts a new one. In the video
			// table this resets retry_count to its default of 0.
			db.replaceOrThrow(tableName, null, values);
		}
	}

	void queueReflections(String... urls) {
		queueItems(REFLECTION_TABLE_NAME, urls);
	}

	void queueURLs(String... urls) {
		queueItems(DOWNLOAD_TABLE_NAME, urls);
	}

	void queueVideos(String... urls) {
		queueItems(VIDEO_TABLE_NAME, urls);
	}

	int removeReflection(String url) {
		return db.delete(REFLECTION_TABLE_NAME, URL + "=?", new String[] { url });
	}

	int removeUrl(String url) {
		return db.delete(DOWNLOAD_TABLE_NAME, URL + "=?", new String[] { url });
	}

	int removeVideoUrl(String url) {
		return db.delete(VIDEO_TABLE_NAME, URL + "=?", new String[] { url });
	}

	/**
	 * Returns whether the url stays queued. An absent url (-1) is inserted and returns true.
	 * Counts 0, 1 and 2 become 1, 2 and 3 and return true. At 3 the row is deleted and false is
	 * returned, so a url gets three retries after its first entry.
	 */
	boolean requeueVideo(String url) {
		boolean requeued = false;
		int retryCount = getVideoRetryCount(url);
		Log.d(TAG, "Retry count " + retryCount + " for url: " + url);
		if (retryCount < 0) {
			queueVideos(url);
			requeued = true;
		}
		else if (retryCount >= MAX_RETRY_COUNT) {
			removeVideoUrl(url);
		}
		else {
			ContentValues c = new ContentValues();
			c.put(RETRY_COUNT, retryCount + 1);
			try {
				db.beginTransaction();
				db.update(VIDEO_TABLE_NAME, c, URL + "=?", new String[] { url });
				db.setTransactionSuccessful();
				requeued = true;
			}
			finally {
				db.endTransaction();
			}
		}

		return requeued;
	}
}
