package com.bradetro.mobileMarketing.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bradetro.mobileMarketing.android.manager.resource.ResourceManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManagerCallback;
import com.bradetro.mobileMarketing.android.util.BitmapUtils;
import com.bradetro.mobileMarketing.android.util.Callback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Image download Helper
 */
public class LoaderImageView extends LinearLayout {
	
	private static final String TAG = LoaderImageView.class.getSimpleName();
	
	private static final int COMPLETE = 0;
	private static final int FAILED = 1;
	
	private static final int MAX_RETRY_COUNT = 3;
	
	/**
	 * Decodes the file scaled down to roughly fit maxWidth by maxHeight. Returns null if every
	 * attempt runs out of memory.
	 */
	private static Bitmap getBitmapFromFile(File localFile, int maxWidth, int maxHeight) throws IOException, MalformedURLException {
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		// inSampleSize is an int, so the scale is rounded, for example 2.6 becomes 3.
		options.inSampleSize = Math.round(BitmapUtils.getBestFitBitmapScale(localFile, maxWidth, maxHeight));
		
		Log.d(TAG, "Final scale: " + options.inSampleSize + " for " + localFile.toString());
		
		Bitmap bitmap = null;
		
		int retryCount = 0;
		
		// At most three attempts. Each OutOfMemoryError triggers a GC before the next try.
		while(bitmap == null && retryCount++ < MAX_RETRY_COUNT) {
			
			FileInputStream in = new FileInputStream(localFile);
			try {
				bitmap = BitmapFactory.decodeStream(in, null, options);
			
			} catch(OutOfMemoryError oome) {
				System.gc();
			} finally {
				in.close();
			}
						
		}
		
		return bitmap;
		
	}

	private Context mContext;
	
	private ProgressBar mSpinner;
	private MultiTouchImageView mImage;
	
	private String mUrl;
	private Drawable mDrawable;
	private Bitmap mBitmap;
	
	private Thread loaderThread;
	
	/**
	 * The handler is created on the thread that builds the view, so the view changes below run
	 * there and not on the loader thread. Each message carries the URL of its load; one for a URL
	 * that setImageDrawable has since replaced changes nothing. After a failure the spinner goes.
	 */
	private final Handler imageLoadedHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if(!msg.obj.equals(mUrl)) {
				return true;
			}
		
			switch(msg.what) {
				case COMPLETE:
					mImage.setImageDrawable(mDrawable);
					
					mImage.setVisibility(View.VISIBLE);
					mSpinner.setVisibility(View.GONE);
					mImage.invalidate();
					break;
				case FAILED:
					mSpinner.setVisibility(View.GONE);
					break;
			}
			
			return true;
		}
	});
	
	private int parentWidth;
	private int parentHeight;

	/** 
	 * We wait for the thread to launch until a couple of things happen:
	 * 1.) Our view is measured so we have some sort of idea of the image dimensions.
	 * 2.) Someone calls setImageDrawable to indicate we have a URL to grab.
	 */
	boolean loaded = false;
	Boolean measured = false;
	/** Guards loaded and measured; a field of its own, as measured itself is reassigned. */
	private final Object lock = new Object();
	
	public LoaderImageView(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		
		// The "image" attribute, read with no namespace, supplies an initial URL from the layout.
		String url = attrSet.getAttributeValue(null, "image");
		
		if(url != null) {
			instantiate(context, url);
		} else {
			instantiate(context, null);
		}
	}	
	
	public LoaderImageView(Context context, String imageUrl) {
		super(context);
		
		instantiate(context, imageUrl);
	}
	
	public ImageView getImageView() {
		return mImage;
	}
	
	public String getUrl() {
		return mUrl;
	}
	
	/** 
	 * Initialize pointers to objects we need for this component.
	 * @param context
	 * @param imageUrl
	 */
	private void instantiate(Context context, String imageUrl) {
		mContext = context;
		
		// Create our image view.
		mImage = new MultiTouchImageView(mContext);
		mImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		mSpinner = new ProgressBar(mContext);
		LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		spinnerParams.gravity = Gravity.CENTER;
		
		mSpinner.setLayoutParams(spinnerParams);
		mSpinner.setIndeterminate(true);
		
		this.addView(mSpinner);
		// The spinner and the image share the layout, and only one is visible at a time.
		this.addView(mImage);
		this.setGravity(Gravity.CENTER_VERTICAL);
		
		if(imageUrl != null) {
			setImageDrawable(imageUrl);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		Log.d(TAG, "onMeaure: w:" + parentWidth + " h:" + parentHeight);
		
		synchronized(lock) {
			// A zero size does not count as measured, because it gives no bound to decode against.
			if(parentWidth != 0 && parentHeight != 0) {
				measured = true;
				startThreadIfPossible();
			}
		}
	}
	
	public void reset() {
		mImage.reset();
	}
	
	/**
	 * Can be called repeatedly; the image is loaded once the view has been measured.
	 * @param imageUrl
	 */
	public void setImageDrawable(final String imageUrl) {
		mUrl = imageUrl;
		
		// The old bitmap is recycled before its reference is dropped, freeing its pixels right
		// away.
		if(mBitmap != null) {
			mBitmap.recycle();
		}
		
		mBitmap = null;
		mDrawable = null;
		
		// Both flags are reset, so a new load waits for the next measure pass and decodes against
		// the current size.
		this.measured = false;
		this.loaded = false;
		
		System.gc();
		mImage.setVisibility(View.GONE);
		
		if(mUrl != null) {
			mSpinner.setVisibility(View.VISIBLE);
			
			loaderThread = new Thread() {
				
				@Override
				public void run() {
					synchronized(lock) {
						// The conditions are checked again inside the thread because they may have
						// changed between start and run. Setting loaded here keeps a second thread
						// from loading the same image.
						if(measured && !loaded && mUrl != null) {
							loaded = true;
							
							Log.d(getClass().getSimpleName(), "Starting load thread run.");
							
							ResourceManager.getFile(imageUrl, new ResourceManagerCallback<File>() {

								@Override
								public void fail(Exception e) {
									Log.e(TAG, "Could not get image resource from manager.", e);
									imageLoadedHandler.obtainMessage(FAILED, imageUrl).sendToTarget();
								}

								@Override
								public Void execute(File result) {
									
									try {									
										Log.d(TAG, "Trying to write bitmap: parentWidth: " + parentWidth + " parentHeight: " + parentHeight);
										// The size from the latest onMeasure bounds the decoded
										// bitmap.
										mBitmap = LoaderImageView.getBitmapFromFile(result, parentWidth, parentHeight);										
										mDrawable = new BitmapDrawable(mBitmap);
										
										imageLoadedHandler.obtainMessage(COMPLETE, imageUrl).sendToTarget();
									} catch (Exception e) {
										Log.e(TAG, "Exception settting drawable", e);
										imageLoadedHandler.obtainMessage(FAILED, imageUrl).sendToTarget();
									}
									
									return null;
								}
								
							});
						} else {
							Log.d(TAG, "Load thread aborted.  measured: " + measured + " loaded: " + loaded + " mUrl: " + mUrl);
						}
					}
				}
			};
			
			startThreadIfPossible();
		}
	}
	
	public void setOnFlingCallback(Callback<MultiTouchImageView.FlingEvent, Boolean> callback) {
		mImage.setOnFlingCallback(callback);
	}
	
	public void setOnSingleTapCallback(Callback<MotionEvent, Boolean> callback) {
		mImage.setOnSingleTapCallback(callback);
	}
	
	/** 
	 * Starts the loader thread once the view is measured and a URL is set.
	 */
	protected void startThreadIfPossible() {
		synchronized(lock) {
			Log.d(TAG, "startThreadIfPossible: measured: " + measured + " loaded:" + loaded + " mUrl: " + mUrl + " loaderThread != null: " + (loaderThread != null) + " loaderThread.isAlive:" + (loaderThread == null ? false : loaderThread.isAlive()));
			
			// Called from both onMeasure and setImageDrawable, so whichever of the two happens
			// last starts the load.
			if(measured && !loaded && mUrl != null && loaderThread != null && !loaderThread.isAlive()) {
				loaderThread.start();
			} else {
				Log.d(TAG, "startThreadIfPossible: aborted");
			}
		}
	}
}
