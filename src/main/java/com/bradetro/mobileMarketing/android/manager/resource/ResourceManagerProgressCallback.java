package com.bradetro.mobileMarketing.android.manager.resource;

import com.landefen.util.DownloadCanceledException;
import com.landefen.util.Downloader;

/**
 * ResourceManagerCallback that also reports download progress and cancellation.
 */
public interface ResourceManagerProgressCallback<T> extends ResourceManagerCallback<T> {

   /**
    * Gets a progress listener for reporting progress.
    * @return The listener or null.
    */
   Downloader.ProgressListener getListener();

   /**
    * Called if the download is canceled.
    * @param canceled The download canceled.
    */
   public void onCanceled(DownloadCanceledException canceled);   
}
