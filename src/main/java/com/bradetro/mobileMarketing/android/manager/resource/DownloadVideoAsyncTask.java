/*
 * Downloads one video URL on a background thread to the file that ResourceManager.getVideoLocation
 * picks, then reports the outcome to every registered callback. Downloader events pass through an
 * inner adapter, which publishes them as two-value (kind, value) progress updates.
 * onProgressUpdate forwards those on the UI thread to each callback's listener. The last known
 * content length is kept so that callbacks added mid-download receive it at once. When
 * doInBackground finishes, onPostExecute calls execute with the file on success, or fail with the
 * exception.
 */
package com.bradetro.mobileMarketing.android.manager.resource;

import android.os.AsyncTask;
import android.util.Log;

import com.landefen.util.DownloadException;
import com.landefen.util.Downloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

class DownloadVideoAsyncTask extends AsyncTask<Void, Long, Exception> {

	private static final String TAG = DownloadVideoAsyncTask.class.getSimpleName();

	/**
	 * These tags fill the first slot of each published progress pair; the second slot carries the
	 * byte count or length.
	 */
	private static final long PROGRESS_UPDATE = 0;
	private static final long CONTENT_LENGTH_UPDATE = 1;

	private final ArrayList<ResourceManagerProgressCallback<File>> callbacks = new ArrayList<ResourceManagerProgressCallback<File>>();
	private ResourceManagerProgressCallbackAdapter<File> downloadProgressCallback;
	private File returnedFile = null;
	/**
	 * -1 means no length is known yet; only non-negative lengths are ever stored.
	 */
	private long storedContentLength = -1;

	private String url;

	public DownloadVideoAsyncTask(String url) {
		this.url = url;
	}

	public void addCallback(ResourceManagerProgressCallback<File> callback) {

		// Locking the list keeps an addition from interleaving with onProgressUpdate walking the
		// same list.
		synchronized (callbacks) {
			Status s = getStatus();
			Log.d(TAG, "Task status: " + s);
			// A callback added after the task has finished is dropped, because onPostExecute has
			// already run and would never call it.
			if (!s.equals(Status.FINISHED)) {

				Log.d(TAG, "Adding callback for " + url);
				callbacks.add(callback);
				// Replays the known length to late joiners. For example, a callback added after a
				// 5000-byte length was reported gets onContentLengthRetrieved(5000) straight away.
				if (storedContentLength >= 0) {
					Downloader.ProgressListener listener = callback.getListener();
					if (listener != null) {
						listener.onContentLengthRetrieved(storedContentLength);
					}
				}
			}
		}
	}

	@Override
	protected Exception doInBackground(Void... voids) {

		File file = ResourceManager.getVideoLocation(url);

		try {
			Log.d(TAG, "Starting download async task for :" + file.getAbsolutePath());
			downloadProgressCallback = new ResourceManagerProgressCallbackAdapter<File>() {
				@Override
				public Void execute(File file) {
					try {
						Log.d(TAG, "Download completed for url: " + DownloadVideoAsyncTask.this.url + " file:" + file.getCanonicalPath());
					}
					catch (IOException e) {
						Log.e(TAG, "Could not report on download completion for url: " + DownloadVideoAsyncTask.this.url, e);
					}
					// Stored so that onPostExecute can hand the file to each callback.
					returnedFile = file;
					return null;
				}

				@Override
				public void fail(Exception e) {
					Log.e(TAG, "Download failed for url: " + DownloadVideoAsyncTask.this.url, e);
					super.fail(e);
				}

				@Override
				public void onContentLengthRetrieved(long length) {
					if (length >= 0) {
						storedContentLength = length;
					}
					// Published even when negative; onProgressUpdate drops negative lengths before
					// forwarding them.
					publishProgress(CONTENT_LENGTH_UPDATE, length);
				}

				@Override
				public void onProgressUpdate(long progress) {
					Log.d(TAG, "Progress - url: " + DownloadVideoAsyncTask.this.url + " byteCount: " + progress);
					publishProgress(PROGRESS_UPDATE, progress);
				}
			};
			Downloader.downloadFile(url, file, downloadProgressCallback.getListener());
			// Reached only when downloadFile returned without throwing DownloadException.
			downloadProgressCallback.execute(file);

		}
		catch (DownloadException e) {
			Log.e(TAG, "Download failed", e);
			downloadProgressCallback.fail(e);
		}

		Log.d(TAG, "Completed async download.");
		// The returned value decides onPostExecute's branch: null sends the file to every
		// callback, and anything else goes to each callback's fail.
		return downloadProgressCallback.getException();
	}

	@Override
	protected void onPostExecute(Exception result) {
		Log.d(TAG, "onPostExecute for url: " + url + ". Result:" + result + " returnedFile: " + returnedFile);

		for (int i = 0; i < callbacks.size(); i++) {
			ResourceManagerProgressCallback<File> c = callbacks.get(i);
			if (result == null) {
				// Probably want to check for null.
				c.execute(returnedFile);
			}
			else {
				c.fail(result);
			}
		}
	}

	@Override
	protected void onProgressUpdate(Long... values) {

		synchronized (callbacks) {
			// Both checks require exactly two values and a matching tag in the first slot.
			boolean isProgressUpdate = values.length == 2 && values[0] == PROGRESS_UPDATE;
			boolean isContentLengthUpdate = values.length == 2 && values[0] == CONTENT_LENGTH_UPDATE;
			Long value = values[1];

			for (int i = 0; i < callbacks.size(); i++) {
				Downloader.ProgressListener listener = callbacks.get(i).getListener();
				if (isProgressUpdate && listener != null) {
					listener.onProgressUpdate(value);
				}
				else if (isContentLengthUpdate && value >= 0 && listener != null) {
					listener.onContentLengthRetrieved(value);
				}
			}
		}
	}

}
