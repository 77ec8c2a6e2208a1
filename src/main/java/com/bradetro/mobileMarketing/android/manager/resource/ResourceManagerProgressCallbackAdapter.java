/*
 * Default progress callback that is also its own progress listener, so subclasses override only
 * the hooks they need. fail stores the exception for getException, the cancel flag is only set and
 * read through its accessors, and the progress hooks do nothing.
 */
package com.bradetro.mobileMarketing.android.manager.resource;

import com.landefen.util.DownloadCanceledException;
import com.landefen.util.Downloader;

/**
 * Adapter for the progress callback.
 */
public class ResourceManagerProgressCallbackAdapter<T> implements
        ResourceManagerProgressCallback<T>, Downloader.ProgressListener {

   private boolean canceled = false;
   private Exception exception = null;

   public void onCanceled(DownloadCanceledException dce) {
      // To be implemented by subclass
   }

   public Void execute(T result) {
      return null;
   }

   public void fail(Exception e) {
      this.exception = e;
   }

   public Exception getException() {
      return exception;
   }

   /**
    * Returning this means getFile hands the adapter itself to the downloader as the progress
    * listener.
    */
   public Downloader.ProgressListener getListener() {
      return this;
   }

   public boolean isCanceled() {
      return this.canceled;
   }

   public void onContentLengthRetrieved(long size) {
   }

   public void onProgressUpdate(long bytesRead) {
   }

   public void setCanceled(boolean canceled) {
      this.canceled = canceled;
   }

   public void setException(Exception exception) {
      this.exception = exception;
   }
}
