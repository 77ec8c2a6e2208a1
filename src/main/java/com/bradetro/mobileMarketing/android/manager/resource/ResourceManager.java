package com.bradetro.mobileMarketing.android.manager.resource;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.landefen.model.IPhone;
import com.landefen.util.DownloadCanceledException;
import com.landefen.util.DownloadException;
import com.landefen.util.Downloader;
import com.bradetro.mobileMarketing.android.EBradetroApplication;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.task.ReflectionImageAsyncTask;
import com.bradetro.mobileMarketing.android.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Manager class that provides retrieval of resources.
 * 
 */
public class ResourceManager {

   private static final String HTTP = "http";

   private static final String VIDEO_DIR = "video";
   private static final String CACHE_DIR = "cache";
   private static final String TAG = ResourceManager.class.getSimpleName();
   private static Thread thread;
   private static Thread reflectionThread;
   private static PriorityBlockingQueue<Resource> resourceQueue = new PriorityBlockingQueue<Resource>();
   private static final String DOWNLOADING_EXTENSION = ".downloading";
   protected static final long PAUSED_RETRY_WAIT_TIME = 5000;
   protected static volatile boolean downloaderPaused = false;
   private static boolean terminated = false;
   static Map<String, DownloadVideoAsyncTask> videoDownloadTasks = new HashMap<String, DownloadVideoAsyncTask>();
   /**
    * This runs at class load, so the application context must be set before ResourceManager is
    * first touched.
    */
   private static QueueDataManager queueManager = new QueueDataManager(EBradetroApplication.context);
   static {
      // Static initializers run in textual order, so the queue is opened before the block below
      // reads it through runVideoQueue.
      queueManager.open();
   }
   static boolean isNetworkConnected = Utils.isNetworkAvailable();
   
   static {
      // The video queue starts at class load only if the network was available at that moment.
      if (isNetworkConnected) {
         ResourceManager.runVideoQueue();
      }
   }

   public static void cacheResources(IPhone model) {
      
      SharedPreferences sharedPrefs = ConfigurationManager.getSharedPrefs();
      // While "needs.caching" is set, the queues are rebuilt from the model. The flag is removed
      // only after queuing succeeds, so an exception leaves it set and the next call rebuilds
      // again. runQueue runs in both cases.
      boolean isCacheSettingUpNeeded = sharedPrefs.getBoolean("needs.caching", false);

      Log.d(TAG, "Cache resources setup setting " + isCacheSettingUpNeeded);

      if (isCacheSettingUpNeeded) {
         try {
            Log.d(TAG, "Starting cache queue setup process");

            // Clear existing queues
            clearQueues();

            // Queue all resource urls of the model that need caching
            CacheVisitor visitor = new CacheVisitor();
            List<String> urls = visitor.parseScreens(model.getScreens().values());
            queueManager.queueURLs(urls.toArray(new String[urls.size()]));

            // Queue reflections for the thumbnail urls of the model's images
            ReflectionImageVisitor rVisitor = new ReflectionImageVisitor();
            List<String> thumbnails = rVisitor.parseScreens(model.getScreens().values());
            queueManager.queueReflections(thumbnails.toArray(new String[thumbnails.size()]));

            Log.d(TAG, "Number of items queued: " + queueManager.getQueuedCount()
                  + " number of reflections queued: "
                  + queueManager.getQueuedReflectionCount());
            
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.remove("needs.caching");
            editor.commit();

         }
         catch (Exception e) {
            Log.e(TAG, "Exception caching resources.", e);
         }
      }
      else {
         Log.d(TAG, "Resuming cache queue process.");
      }

      runQueue();
   }

   public static void clearQueues() {

      // Clear queues
      Log.d(TAG, "Clearing Queue");
      // The counts come back in the order download, video, reflection.
      int[] numDeleted = queueManager.clear();

      Log.d(TAG, "Count removed from download queue: " + numDeleted[0]);
      Log.d(TAG, "Count removed from video download queue: " + numDeleted[1]);
      Log.d(TAG, "Count removed from reflection creation queue: " + numDeleted[2]);

      // The in-memory queue is cleared too; otherwise a running download thread would keep working
      // through the old items.
      resourceQueue.clear();
   }

   /**
    * Removes a resource from the cache.
    * 
    * @param handle
    *           The handle of the resource.
    * @return True if it was deleted.
    */
   public static boolean deleteFile(String handle) {
      File resource = getFileLocation(handle);
      return resource.delete();
   }

   public static boolean deleteVideo(String handle) {
      File videoFile = getVideoLocation(handle);
      return videoFile.delete();
   }

   /**
    * Proxy method used for downloading resources.
    * 
    * @param handle
    *           The handle used to fetch the resource.
    * @param resource
    *           The resource file where the download will be saved.
    * @param listener
    *           Provides optional listening to download progress events.
    * @throws DownloadException
    *            On Error.
    */
   static void downloadFile(String handle, File resource, Downloader.ProgressListener listener)
         throws DownloadException {

      // A file counts as downloaded only if it exists and is non-empty, so a zero-length leftover
      // is fetched again. Handles without the "http" prefix are never fetched.
      boolean isDownloaded = (resource.exists() && resource.length() > 0);

      if (!isDownloaded && handle.startsWith(HTTP)) {
         try {
            Log.d(TAG, "Downloading file :" + handle);
            Downloader.downloadFile(handle, resource, listener);
         }
         catch (DownloadCanceledException dce) {
            // The partial file is deleted so the exists-and-non-empty check above does not treat
            // it as complete next time.
            resource.delete();
            throw dce; // Rethrow so that the resource manager can continue to
                       // the next queued video/resource
         }
      }
   }

   /**
    * Determines if the given resource exists in the file cache.
    * 
    * @param handle
    *           The handle.
    */
   public static boolean fileExists(String handle) {
      File resource = getFileLocation(handle);
      return resource.exists();
   }

   /**
    * Gets the bitmap image from the file cache.
    * 
    * @param handle
    *           The handle of the image.
    */
   public static void getBitmap(final String handle, final ResourceManagerCallback<Bitmap> callback) {
      try {
         ResourceManagerCallback<File> callbackWrapper = new ResourceManagerCallback<File>() {
            public Void execute(File resource) {
               if (callback != null) {
                  callback.execute(BitmapFactory.decodeFile(resource.getPath()));
               }

               return null;
            }

            public void fail(Exception exception) {
               if (callback != null) {
                  callback.fail(exception);
               }
            }
         };
         getFile(handle, callbackWrapper);
      }
      catch (Exception e) {
         e.printStackTrace();
         if (callback != null) {
            callback.fail(e);
         }
      }
   }

   /**
    * Gets a drawable image from the file cache.
    * 
    * @param handle
    *           The handle of the image.
    */
   public static void getDrawable(final String handle, final ResourceManagerCallback<Drawable> callback) {
      try {
         ResourceManagerCallback<File> callbackWrapper = new ResourceManagerCallback<File>() {
            public Void execute(File resource) {
               if (callback != null) {
                  callback.execute(Drawable.createFromPath(resource.getPath()));
               }

               return null;
            }

            public void fail(Exception exception) {
               if (callback != null) {
                  callback.fail(exception);
               }
            }
         };
         getFile(handle, callbackWrapper);
      }
      catch (Exception e) {
         e.printStackTrace();
         if (callback != null) {
            callback.fail(e);
         }
      }
   }

   /**
    * Gets a file in the cache. If it is not in the cache, a download is
    * attempted.
    * 
    * @param handle
    *           The handle of the image.
    * @param callback
    *           The callback to execute on success or failure.
    */
   public static void getFile(final String handle, final ResourceManagerCallback<File> callback) {
      File resource = getFileLocation(handle);
      try {
         // Only progress callbacks supply a listener. With a null callback the result is dropped
         // and failures are swallowed.
         downloadFile(handle, resource, callback instanceof ResourceManagerProgressCallback ? ((ResourceManagerProgressCallback<?>) callback).getListener() : null);
         
         if (callback != null) {
            // This runs even when nothing was downloaded. For a cached file, or a handle without
            // the http prefix, the callback gets the path whether or not that file exists.
            callback.execute(resource);
         }
      }
      catch (Exception e) {
         if (callback != null) {
            callback.fail(e);
         }
      }
   }

   /**
    * Gets the actual path the file takes up on disk.
    * 
    * @param url
    *           The url of the file.
    * @return The path in canonical form.
    * @throws IOException
    *            On Error.
    */
   public static String getFileCanonicalPath(String url) throws IOException {
      File fileLocation = getFileLocation(url);
      // A null or empty url gives an empty string rather than a path.
      return fileLocation != null ? fileLocation.getCanonicalPath() : "";
   }

   /**
    * Gets the url and returns the path to the file on disk.
    * 
    * @param handle
    *           The url of the file.
    * @return The file path.
    */
   protected static File getFileLocation(String handle) {
      File resource = null;

      // A null or empty handle yields null, so callers that use the result need a non-empty
      // handle.
      if (handle != null && !"".equals(handle)) {
         File dir = getFilePath(handle);
         resource = new File(dir, Downloader.getFilename(handle));
      }

      return resource;
   }

   private static File getFilePath(String handle) {
      File dir = null;

      if (handle != null && !"".equals(handle)) {
         // Remote resources are stored under the app root
         if (handle.toLowerCase().startsWith(HTTP)) {
            dir = new File(ConfigurationManager.getAppRoot(), CACHE_DIR);

            if (!dir.exists()) {
               // mkdir creates only the last directory level, so the app root must already exist.
               dir.mkdir();
            }
         }
         // Unless there is no http prefix. In which case, the location is the
         // bundle directory
         else {
            dir = ConfigurationManager.getBundleDir();
         }
      }

      return dir;
   }

   /**
    * Downloads (or gets the local path if it exists) for a video and returns it
    * via a callback.
    * 
    * @param handle
    *           The remote handle for a video to be downloaded.
    * @param callback
    *           The callback notified about the download.
    */
   public static void
         getVideo(final String handle, final ResourceManagerProgressCallback<File> callback) {

      try {
         // Locking the map makes concurrent callers for the same handle share one task rather than
         // start two downloads into the same file.
         synchronized (videoDownloadTasks) {
            DownloadVideoAsyncTask task = videoDownloadTasks.get(handle);

            // A FINISHED task is replaced, so a call after an earlier success or failure starts a
            // fresh task.
            if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
               Log.d(TAG, "Creating new download task for url: " + handle);
               final DownloadVideoAsyncTask newTask = new DownloadVideoAsyncTask(handle);
               newTask.addCallback(new ResourceManagerProgressCallbackAdapter<File>() {
                  public Void execute(File resource) {
                     Log.d(TAG, "Download succeeded. Video: " + handle);
                     videoDownloadTasks.remove(handle);
                     File indicatorFile = getVideoDownloadingLocation(handle);
                     indicatorFile.delete();
                     queueManager.removeVideoUrl(handle);
                     return null;
                  }

                  public void fail(Exception exception) {
                     videoDownloadTasks.remove(handle);
                     Log.d(TAG, "Failing download of video: " + handle, exception);
                     boolean removeVideo = true;
                     // Only a DownloadException flagged recoverable is retried. Any other
                     // exception drops the URL from the persisted queue.
                     boolean recoverable = (exception instanceof DownloadException)
                           && ((DownloadException) exception).isRecoverable();
                     

                     if (!recoverable) {
                        Log.e(TAG, "Failed video download.  Removing from queue.  URL: " + handle, exception);
                        queueManager.removeVideoUrl(handle);
                     }
                     else {
                        // requeueVideo returning true means the URL went back on the queue. Only
                        // then are the partial video and its marker kept; otherwise both are
                        // deleted below.
                        removeVideo = !queueManager.requeueVideo(handle);
                        Log.e(TAG, "Failed video download.  (Re)Queueing: " + removeVideo + " URL: " + handle, exception);
                     }
                     
                     if (removeVideo) {
                        deleteVideo(handle);
                        getVideoDownloadingLocation(handle).delete();                        
                     }
                  }

                  public void onCanceled(DownloadCanceledException dce) {
                     videoDownloadTasks.remove(handle);
                  };
               });
            
               task = newTask;
               // The ".downloading" marker is created before the task starts. It is removed only
               // on success, or when a failed video is not requeued. videoExists reports a video
               // as present only while this marker is absent, so a partial file left by an
               // interrupted download never counts as a cached video.
               File indicatorFile = getVideoDownloadingLocation(handle);
               indicatorFile.createNewFile();
               task.execute();
               videoDownloadTasks.put(handle, task);
            }

            task.addCallback(callback);
         }
      }
      catch (Exception e) {
         Log.e(TAG, "Failed to get video:" + handle, e);
         callback.fail(e);
      }
   }

   /**
    * Gets the actual path the file takes up on disk.
    * 
    * @param url
    *           The url of the file.
    * @return The path in canonical form.
    * @throws IOException
    *            On Error.
    */
   public static String getVideoCanonicalPath(String url) throws IOException {
      File fileLocation = getVideoLocation(url);
      return fileLocation != null ? fileLocation.getCanonicalPath() : "";
   }
   
   protected static File getVideoDownloadingLocation(String handle) {
      File resource = null;

      if (handle != null && !"".equals(handle)) {
         File dir = getVideoPath(handle);
         resource = new File(dir, Downloader.getFilename(handle) + DOWNLOADING_EXTENSION);
      }

      return resource;
   }

   /**
    * Gets the url and returns the path to the video file on disk.
    * 
    * @param handle
    *           The url of the file.
    * @return The file path.
    */
   protected static File getVideoLocation(String handle) {
      File resource = null;

      if (handle != null && !"".equals(handle)) {
         File dir = getVideoPath(handle);
         resource = new File(dir, Downloader.getFilename(handle));
      }

      return resource;
   }

   private static File getVideoPath(String handle) {
      File dir = null;

      if (handle != null && !"".equals(handle)) {
         // Remote videos are stored under the app root
         if (handle.toLowerCase().startsWith(HTTP)) {
            dir = new File(ConfigurationManager.getAppRoot(), VIDEO_DIR);

            if (!dir.exists()) {
               dir.mkdir();
            }
         }
         // Unless there is no http prefix. In which case, the location is the
         // bundle directory
         else {
            dir = ConfigurationManager.getBundleDir();
         }
      }

      return dir;
   }

   public static boolean isDownloadingVideo(String url) {
      boolean isDownloading = false;
      DownloadVideoAsyncTask videoTask = videoDownloadTasks.get(url);

      // A PENDING or RUNNING task counts as downloading.
      if (videoTask != null
            && !videoTask.getStatus().equals(DownloadVideoAsyncTask.Status.FINISHED)) {
         isDownloading = true;
      }

      return isDownloading;
   }

   private static void nextReflectionTask(final Handler mainHandler) {

      long reflectionCount = queueManager.getQueuedReflectionCount();

      // Progress is logged only on every tenth count to limit output.
      if (reflectionCount > 0 && reflectionCount % 10 == 0) {
         Log.d(TAG, "Reflections left to process: " + reflectionCount);
      }

      // Try to get the next url
      final String reflectionUrl = queueManager.getNextReflection();

      // If we got a url and we haven't been terminated
      if (reflectionUrl != null && !terminated) {

         // The Handler binds to the current thread's Looper. This code runs on the reflection
         // thread, which prepared one, so the task's messages are handled there.
         ReflectionImageAsyncTask task = new ReflectionImageAsyncTask(reflectionUrl, new Handler(
               new Handler.Callback() {

                  public boolean handleMessage(Message msg) {
                     switch (msg.what) {
                        // Any other message leaves the URL queued and sends nothing to
                        // mainHandler, so the chain of tasks does not advance.
                        case 1:
                           // Reflection created; remove it from the queue and start the next one
                           queueManager.removeReflection(reflectionUrl);
                           // Message 1 makes mainHandler start the next task, so reflections are
                           // created one at a time.
                           mainHandler.sendEmptyMessage(1);
                           break;

                        default:
                           break;
                     }

                     return false;
                  }
               }));

         task.execute();
      }
      else {
         // Message -1 quits the reflection thread's Looper, ending the thread.
         mainHandler.sendEmptyMessage(-1);
      }
   }

   public static void pauseDownloading() {
      Log.d(TAG, "Pausing download.");
      downloaderPaused = true;
   }

   private static void queueResources(List<String> itemsToQueue) {
      Log.d(TAG, "Adding " + itemsToQueue.size() + " to queue");
      for (final String url : itemsToQueue) {
         // Enqueue each resource that needs downloading
         Resource r = new Resource(url);
         r.setCallback(new ResourceManagerCallback<File>() {

            public Void execute(File result) {

               Log.d(TAG, "Removing from download queue: " + url);
               queueManager.removeUrl(url);
               return null;
            }

            public void fail(Exception e) {
               Log.d(TAG, "Download of resource failed. URL: " + url, e);
               
               if (e instanceof DownloadException) {
                  DownloadException de = (DownloadException) e;
                  
                  // Only a 404 drops the URL for good. Other failures stay in the persisted queue
                  // and are retried only when runQueue reloads it, because this Resource has
                  // already been polled.
                  if (de.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                     Log.d(TAG, "Removing url due to not being present on server: " + url);
                     queueManager.removeUrl(url);
                  }
               }
            }
         });

         resourceQueue.add(r);
      }

      Log.d(TAG, "Finished adding " + resourceQueue.size() + " to resource queue.");

   }

   public static void queueVideo(String url) {
      queueManager.queueVideos(url);
   }

   public static void resumeDownloading() {
      Log.d(TAG, "Resuming download.");
      downloaderPaused = false;
   }

   /**
    * Kicks off the file download queue thread.
    */
   public static void runQueue() {

      // Get urls from disk
      List<String> queuedUrls = queueManager.getQueuedURLs();

      // Queue urls, don't forget to add callbacks
      queueResources(queuedUrls);

      resumeDownloading();

      // Only one downloader thread runs at a time. Calling runQueue while it is alive re-adds
      // every persisted URL to resourceQueue, including ones still waiting there; getFile then
      // skips those already non-empty on disk.
      if (thread == null || !thread.isAlive()) {
         Log.i(TAG, "Starting ResourceManager Thread");
         thread = new Thread("Resource Download Thread") {
            public void run() {
               synchronized (this) {
                  while (!interrupted() && !resourceQueue.isEmpty()) {
                     // Without connectivity the thread returns at once and skips the reflection
                     // step, so runQueue must be called again to restart it.
                     if (isNetworkConnected) {
                        if (!downloaderPaused) {

                           Resource resourceToDownload = resourceQueue.poll();

                           if (resourceToDownload != null) {
                              try {
                                 getFile(resourceToDownload.getAddress(),
                                       resourceToDownload.getCallback());

                                 sleep(250);
                              }
                              catch (InterruptedException ex) {
                                 // terminate interrupted the pause: set the flag again so the loop ends.
                                 interrupt();
                              }
                              catch (Exception ex) {
                                 // Log and continue with the next resource.
                                 Log.d(TAG, "Error downloading", ex);
                              }
                           }

                           // Throw a little log output in so we have an
                           // idea of when downloads are completing.
                           if (resourceQueue.size() > 0 && resourceQueue.size() % 10 == 0) {
                              Log.d(TAG, "Resources left to process: " + resourceQueue.size());
                           }
                        }
                        else {
                           try {
                              Log.d(TAG, "Downloading paused.  Sleeping for 5 seconds.");
                              // While paused, the thread stays alive and rechecks every 5000 ms,
                              // so runQueue does not start a second thread.
                              sleep(PAUSED_RETRY_WAIT_TIME);
                              Log.d(TAG, "Done sleeping for pause.");
                           }
                           catch (InterruptedException e) {
                              // terminate interrupted the wait: set the flag again so the loop ends.
                              Log.e(TAG, "Could not check for resumed downloading.", e);
                              interrupt();
                           }
                        }
                     }
                     else {
                        Log.d(TAG, "No network connectivity.  Bailing until notification received.");
                        return;
                     }
                  }

                  Log.i(TAG,
                        "Exiting downloader thread. interrupted: "
                              + interrupted() + " resourceQueue.isEmpty(): "
                              + resourceQueue.isEmpty());

                  // Check reflection queue
                  long queuedReflectionCount = queueManager.getQueuedReflectionCount();
                  
                  Log.d(TAG, "Reflection queue has " + queuedReflectionCount + " images to be created.");

                  Log.d(TAG, "Reflection process: hasConnectivity: "
                        + isNetworkConnected + " queuedCount: "
                        + queueManager.getQueuedCount() + " reflection queue count: "
                        + queuedReflectionCount);

                  // Start creating reflections if there is connectivity and if
                  // the queued
                  // count is 0 and if there are actually reflections to be
                  // created
                  if (isNetworkConnected && queueManager.getQueuedCount() == 0
                        && queuedReflectionCount > 0) {

                     Log.d(TAG, "Running reflection queue");

                     runReflectionQueue();
                  }
               }
            }
         };

         thread.start();
      }
   }

   public static void runReflectionQueue() {
      if (reflectionThread == null || !reflectionThread.isAlive()) {
         reflectionThread = new Thread() {
            private Handler mainHandler = null;

            @Override
            public void run() {

               Log.d(TAG, "Starting reflection queue thread.");

               // Looper.prepare must run before the Handler is created on this thread. Looper.loop
               // then blocks until message -1 quits it.
               Looper.prepare();

               mainHandler = new Handler(new Handler.Callback() {

                  public boolean handleMessage(Message msg) {
                     switch (msg.what) {
                        case 1:
                           Log.d(TAG, "Starting next reflection task.");
                           nextReflectionTask(mainHandler);
                           break;

                        case -1:
                           Log.d(TAG, "Killing reflection thread.");
                           Looper.myLooper().quit();
                           break;
                     }
                     return true;
                  }
               });

               Log.d(TAG, "Starting first reflection task.");
               // Only the first task is started directly; each later one is chained through
               // mainHandler.
               nextReflectionTask(mainHandler);

               Looper.loop();
               Log.d(TAG, "Reflection thread exiting.");
            }

         };

         reflectionThread.start();
      }
   }

   /**
    * Runs the video queue by querying the queue for the first item and then
    * using the short hand method getVideo to download it.
    */
   public static void runVideoQueue() {
      // Videos download one at a time, and the next one starts only from the success callback.
      // fail is empty, so a failure stops the chain until runVideoQueue is called again.
      String videoUrl = queueManager.getNextVideo();

      if (videoUrl != null && !terminated) {
         Log.i(TAG, "Starting Video Downloader Task: " + videoUrl);
         getVideo(videoUrl, new ResourceManagerProgressCallbackAdapter<File>() {

            public Void execute(File result) {
               Log.d(TAG, "Finished video download from queue.  URL: " + videoUrl);
               runVideoQueue();
               return null;
            }

            public void fail(Exception e) {}
         });
      }
      else {
         Log.d(TAG, "No videos to download, exiting.");
      }
   }

   public static OutputStream saveFileInCache(String filenameToBeSaved) throws IOException {

      File resource = getFileLocation(filenameToBeSaved);
      // This creates or overwrites the cached file. The caller owns the returned stream and must
      // close it.
      return new FileOutputStream(resource);
   }

   public static void terminate() {
      // The current download finishes. The flag stops the reflection and video chains at their
      // next step.
      if (thread != null) {
         thread.interrupt();
      }
      terminated = true;
   }

   public static boolean videoExists(String url) {
      boolean exists = false;
      boolean videoExists = false;
      boolean isDownloading = false;
      File resource = ResourceManager.getVideoLocation(url);
      File indicatorFile = getVideoDownloadingLocation(url);
      
      videoExists = (resource != null && resource.exists());
      isDownloading = (indicatorFile != null && indicatorFile.exists());
      // A video counts only if its file exists and no ".downloading" marker sits beside it.
      exists = videoExists && !isDownloading;
      
      Log.d(TAG, "Video: " + url + 
                 " videoExists: " + videoExists + 
                 " isDownloading: " + isDownloading +
                 " exists: " + exists +
                 " videoFile: " + resource +
                 " downloading file: " + indicatorFile +
                 " downloading file exists: " + isDownloading);
      
      return exists;
   }
}
