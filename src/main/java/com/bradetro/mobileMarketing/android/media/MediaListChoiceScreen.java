/*
 * Lets the user download, play, delete or stream the video of one MediaListItem. setup fills the
 * views and builds the click listeners through initListeners. It then picks the in-progress, play
 * or download state from what ResourceManager reports for the item's URL. After that, the
 * listeners and the download callback move the shared icon, label, progress bar and delete button
 * between those states. A YouTube row with a thumbnail appears when the item has a YouTube URL,
 * and each page view, download and watch is reported to the tracking object.
 */
package com.bradetro.mobileMarketing.android.media;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landefen.model.IPhone;
import com.landefen.model.type.MediaListItem;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.intent.ViewMediaIntent;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManagerCallback;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManagerProgressCallbackAdapter;
import com.bradetro.mobileMarketing.android.util.Utils;
import com.bradetro.mobileMarketing.omniture.AppMeasurementOmniture;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;

public class MediaListChoiceScreen extends ModelActivity<MediaListItem> {

	/**
	 * These views and listeners are assigned in setup and initListeners; the listeners reach one
	 * another through these fields, so initListeners must run before any of them is attached.
	 */
	private ImageView downloadPlayView;
	private TextView actionText;
	private Button deleteView;
	private View.OnClickListener deleteClickListener;
	private View.OnClickListener downloadClickListener;
	private View.OnClickListener playClickListener;
	private View.OnClickListener youtubePlayListener;
	private ProgressBar progressDisplay;
	/**
	 * Holds the callback of the latest download started here; each startVideoDownload call
	 * replaces it.
	 */
	private ResourceManagerProgressCallbackAdapter<File> downloadProgressCallback;
	private ImageView streamingPlay;
	private TextView youtubeText;

	/**
	 * On displays that Utils.isLargeDisplay does not report as large, "_low" is put in front of
	 * the URL's last extension, so ".../clip.mp4" becomes ".../clip_low.mp4"; large displays and
	 * an empty URL get the URL unchanged. Every download, existence check, play and delete uses
	 * this same derived URL.
	 */
	protected String getVideoUrlToDownload(final MediaListItem item) {
		
		String urlToRetrieve = item.getUrl();
		
		if ( !Utils.isLargeDisplay( this ) && !urlToRetrieve.equals( "" ) ) {
			String extension = urlToRetrieve.substring( urlToRetrieve.lastIndexOf( "." ) );
			urlToRetrieve = urlToRetrieve.replace( extension, "_low" + extension );
		}

		return urlToRetrieve;
	}
	
	protected void initListeners(final MediaListItem item){
		deleteClickListener = new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
		        // Deleting asks for confirmation first, and setCancelable(false) stops the back
		        // key from closing the dialog.
		        AlertDialog.Builder builder = new AlertDialog.Builder(MediaListChoiceScreen.this);
		        builder.setMessage(ConfigurationManager.getString("[delete_confirmation_msg]"))
		               .setCancelable(false)
		               .setPositiveButton(ConfigurationManager.getString("[video_delete]"), new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int which) {
		                        
		                	   // After the delete, the screen goes back to the download state:
		                	   // download icon, download listener, download label and a hidden
		                	   // delete button.
		                	   ResourceManager.deleteVideo(getVideoUrlToDownload(item));
		                       downloadPlayView.setBackgroundResource( R.drawable.download );
		                       downloadPlayView.setOnClickListener( downloadClickListener );
		                       actionText.setText( ConfigurationManager.getString( "[video_download]" ) );
		                       deleteView.setVisibility(View.GONE);
		                       dialog.dismiss();
		                   }
		               })
		               .setNegativeButton(ConfigurationManager.getString("[btn_cancel]"), new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                        dialog.cancel();
		                   }
		               });
		        AlertDialog alert = builder.create();
		        alert.show();
		    }
		};
		
		playClickListener = new View.OnClickListener() {
			public void onClick( View v ) {
				try {
					// The path is resolved from the same display-dependent URL that was
					// downloaded; a null or empty path makes the click do nothing.
					final String fileCanonicalPath = ResourceManager.getVideoCanonicalPath(getVideoUrlToDownload(item));
					
					if (fileCanonicalPath != null && !"".equals(fileCanonicalPath)) {
					
						d( "Using media player to open file {0}", fileCanonicalPath );
						final Intent i = new Intent();
						i.setClass( MediaListChoiceScreen.this, VideoPlayScreen.class );
						i.putExtra( VideoPlayScreen.VIDEO_FILE_KEY, fileCanonicalPath );
						startActivity( i );
					
					}
				} catch ( IOException e ) {
					e( "Couln't play file.", e );
				}
			}
		};

		
		downloadClickListener = new View.OnClickListener() {
			
			public void onClick( View view ) {
    			// The download is started before tracking, so the page is recorded even when there
    			// is no network and the video is only queued.
    			startVideoDownload( item );
    			
    			IPhone config = ConfigurationManager.getConfig();

                if(config != null)
                {
	                appMeasurementOmniture = new AppMeasurementOmniture(config, getApplication());
					// The page name joins KEY_MODULE_TRACK, the localized title and "downloaded"
					// with underscores; a title that resolves to "Intro" gives a name ending in
					// "_Intro_downloaded".
					appMeasurementOmniture.setPageToTrack(MediaListScreen.KEY_MODULE_TRACK + "_" + ConfigurationManager.getString(item.getTitle())+ "_downloaded");
					appMeasurementOmniture.track();
					appMeasurementOmniture.forceOnline();
                }
    		}
		};
		
		youtubePlayListener = new View.OnClickListener() {
			public void onClick( View view ) {
				try {
					
					// Streaming is tried only with a network; without one, an error dialog is
					// shown and nothing is tracked.
					if(Utils.isNetworkAvailable()){
						// Only the construction matters here: it starts the viewer.
						new ViewMediaIntent( MediaListChoiceScreen.this, item.getYoutubeUrl() );
						
						IPhone config = ConfigurationManager.getConfig();
						
				        if(config != null)
				        {
				        	appMeasurementOmniture = new AppMeasurementOmniture( config, getApplication() );
				        	appMeasurementOmniture.setPageToTrack( MediaListScreen.KEY_MODULE_TRACK +"_" + ConfigurationManager.getString( item.getTitle() ) + "_watched" );
				        	appMeasurementOmniture.track();
				        	appMeasurementOmniture.forceOnline();
				        }
					}else{
						showErrorDialog("[err_youtube_later]");
					}
				} catch ( Exception e ) {
					// Any exception from starting the viewer or from tracking is caught here, so
					// the click handler does not throw it.
					e( "Could not play youtube video.", e );
				}
				
			}
		};


	}
	
	
	
	@Override
	protected void onPause() {
		// Tracking is switched offline in onStart and back online when the screen pauses or stops;
		// onPause does this before super.onPause, while onStop does it after super.onStop.
		forceTrackingOnline();
		super.onPause();
	}
	
	@Override
	protected void onStart() {
		forceTrackingOffline();
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		forceTrackingOnline();
	}
	
	@Override
	public void setup() {
		setContentView( R.layout.media_list_choice );

		final MediaListItem item = getModel();

		TextView title = (TextView) findViewById( R.id.MediaListChoiceTitle );
		title.setText( ConfigurationManager.getString( item.getTitle() ) );

		TextView duration = (TextView) findViewById( R.id.MediaListChoiceDuration );
		duration.setText( Utils.formatDuration( item.getDur() ) );
		
		downloadPlayView = (ImageView) findViewById( R.id.MediaListChoiceDownloadPlayImageView );
		actionText = (TextView) findViewById( R.id.MediaListChoiceActionText );
		deleteView = (Button) findViewById( R.id.MediaListChoiceDelete );
		progressDisplay = (ProgressBar) findViewById( R.id.MediaListChoiceDownloadProgress );
		youtubeText = (TextView) findViewById( R.id.MediaListYouTubeText );
		youtubeText.setText(ConfigurationManager.getString("[youtube_label]"));
		
		final String deleteLabel = ConfigurationManager.getString("[video_delete]");
		deleteView.setText(deleteLabel);
		
		// This must run before the state is picked below, since showPlayButton, showDownloadButton
		// and startVideoDownload attach these listener fields.
		initListeners(item);

		deleteView.setOnClickListener( deleteClickListener );
		
		
		// The three branches pick the starting state. A download already in progress is attached
		// again through startVideoDownload, an existing file shows play and delete, and anything
		// else shows download. An empty URL skips all three, and the inner input container is
		// hidden further down.
		final String videoUrlToDownload = getVideoUrlToDownload(item);
		if ( !videoUrlToDownload.equals( "" ) ) {

			// If the user left the screen and returned while the video is
			// downloading, kick off the display
			if ( ResourceManager.isDownloadingVideo( videoUrlToDownload ) ) {
				d( "Video currently downloading: {0}", videoUrlToDownload );
				startVideoDownload( item );
			} else if ( ResourceManager.videoExists( videoUrlToDownload ) ) {
				d( "Video already exists: {0}", videoUrlToDownload );
				showPlayButton();
			} else {
				d( "Video not downloaded: {0}", videoUrlToDownload );
				showDownloadButton();
			}
		}

		TextView description = (TextView) findViewById( R.id.MediaListChoiceDescription );
		description.setText( item.getDescrip() );

		streamingPlay = (ImageView) findViewById( R.id.MediaListChoiceYoutubeImageView );

		// Check to see we have a streaming URL
		if ( item.getYoutubeUrl() != null && !"".equals( item.getYoutubeUrl() ) ) {
			streamingPlay.setOnClickListener( youtubePlayListener );
			// The thumbnail is loaded through ResourceManager; a null drawable or a failure leaves
			// the image view as it was laid out.
			ResourceManager.getDrawable( item.getThumbUrl(), new ResourceManagerCallback<Drawable>() {
				
				public Void execute( Drawable t ) {
					
					if(t != null){
						// Create a second image from the resource for the overlay
						Drawable[] layers = new Drawable[2];
						// Layer 0 is drawn first, so the box drawable sits on top of the
						// thumbnail.
						layers[0] = t;
						layers[1] = getResources().getDrawable( R.drawable.box );
						LayerDrawable layer = new LayerDrawable( layers );
						
						// Set the thumbnail
						streamingPlay.setScaleType(ImageView.ScaleType.FIT_XY);
						streamingPlay.setImageDrawable( layer );
						streamingPlay.refreshDrawableState();
						
					}
						
					return null;
				}
				
				public void fail( Exception e ) {};
			});
			
		}
		else {
			// Without a streaming URL the whole YouTube container is hidden, and
			// youtubePlayListener is never attached.
			View youTubeContainer = findViewById(R.id.MediaListChoiceYouTubeContainer);
			youTubeContainer.setVisibility(View.GONE);
		}
		
		// An empty download URL hides the inner input container, to match the state selection
		// skipped above.
		if(item.getUrl().equals("")){
			View inputContainer = findViewById(R.id.MediaListChoiceInputContainerInner);
			inputContainer.setVisibility(View.GONE);
		}

        IPhone config = ConfigurationManager.getConfig();
        
        if(config != null)
        {
	        // The page view is recorded as KEY_MODULE_TRACK, an underscore and the localized
	        // title, with no suffix.
	        appMeasurementOmniture = new AppMeasurementOmniture(config, getApplication());
			appMeasurementOmniture.setPageToTrack(MediaListScreen.KEY_MODULE_TRACK +"_" + ConfigurationManager.getString(item.getTitle()));
			appMeasurementOmniture.track();
			appMeasurementOmniture.forceOnline();
        }
	}

	/**
	 * Download state; it leaves the delete button's visibility as it finds it.
	 */
	private void showDownloadButton() {
		downloadPlayView.setBackgroundResource( R.drawable.download );
		actionText.setText( ConfigurationManager.getString("[video_download]") );
		downloadPlayView.setOnClickListener( downloadClickListener);
	}

	private void showPlayButton() {
		downloadPlayView.setBackgroundResource( R.drawable.play_btn );
		actionText.setText( ConfigurationManager.getString( "[video_play]" ) );
		deleteView.setVisibility(View.VISIBLE);
		downloadPlayView.setOnClickListener( playClickListener );   
	}

	/**
	 * With a network, the view switches to a downloading icon and label and shows a progress bar
	 * whose maximum starts at item.getSize(); ResourceManager.getVideo then reports through the
	 * callback below. Without a network, the URL is queued with ResourceManager.queueVideo, the
	 * download button stays and an error dialog is shown.
	 */
	protected void startVideoDownload(final MediaListItem item) {
		
		final String urlToRetrieve = getVideoUrlToDownload( item );
		
		if(Utils.isNetworkAvailable()){
			downloadPlayView.setBackgroundResource( R.drawable.downloading );
			actionText.setText( ConfigurationManager.getString( "[video_downloading]" ) );
			// This maximum is only a first estimate; onContentLengthRetrieved replaces it with the
			// length the download reports.
			progressDisplay.setMax( item.getSize() );
			progressDisplay.setVisibility( View.VISIBLE );
			
			downloadProgressCallback = new ResourceManagerProgressCallbackAdapter<File>() {
	
				// When the download finishes, the view moves to the play state, as showPlayButton
				// does, and the progress bar is hidden.
				public Void execute(File t) {
					downloadPlayView.setBackgroundResource( R.drawable.play_btn );
					downloadPlayView.setOnClickListener( playClickListener );                    
					actionText.setText( ConfigurationManager.getString( "[video_play]" ) );
					progressDisplay.setVisibility( View.GONE );
					deleteView.setVisibility(View.VISIBLE);
					return null;
				};
	
				@Override
				public void fail(Exception e) {
					showDownloadButton();
					progressDisplay.setVisibility( View.GONE );
					
					// Every failure goes back to the download state, but only a SocketException
					// also shows the try-later dialog; other failures show nothing.
					if(e instanceof SocketException){
						showErrorDialog("[err_download_later]");
					}
				}
				
				public void onContentLengthRetrieved( long totalSize ) {
					// Lengths and byte counts are cast to int because ProgressBar takes only int
					// values.
					progressDisplay.setMax( (int) totalSize );
				};
				
				public void onProgressUpdate( long byteCount ) {
					progressDisplay.setProgress( (int) byteCount );
				};
			};
			ResourceManager.getVideo( urlToRetrieve, downloadProgressCallback );
		}else{
			ResourceManager.queueVideo(urlToRetrieve);
			this.showDownloadButton();
			showErrorDialog("[err_download_later]");
		}
	}
}
