/*
 * Plays one video full screen from a URI given in the starting intent, with a MediaController, and
 * closes the activity when playback completes. onPause records the current position and stops
 * playback. onRetainNonConfigurationInstance passes that position to the next instance, and
 * onCreate seeks to it, so a rotation resumes near the same point. onDestroy stops playback again
 * if it is still running.
 */
package com.bradetro.mobileMarketing.android.media;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bradetro.mobileMarketing.android.R;

public class VideoPlayScreen extends Activity
{
    /**
     * Intent extra that the launching code must set to a URI string, which is parsed with
     * Uri.parse.
     */
    static final String VIDEO_FILE_KEY = "video-file";

    private VideoView videoView;
    
    /**
     * Position in milliseconds when the screen last paused, read before playback is stopped.
     */
    private int pausedPosition;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Set before setContentView, so the status bar is hidden for the whole layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.media_list_video_play);

        String videoCachePath = getIntent().getStringExtra(VIDEO_FILE_KEY);
        videoView = (VideoView) findViewById(R.id.MediaListVideoPlayView);
        
        videoView.setVideoURI(Uri.parse(videoCachePath));
        
        videoView.setOnCompletionListener(new OnCompletionListener()
        {
            public void onCompletion(MediaPlayer mediaPlayer)
            {
                VideoPlayScreen.this.finish();
            }
            
        });
        
        videoView.setOnErrorListener(new OnErrorListener()
        {
            public boolean onError(MediaPlayer mediaPlayer, int what, int extras)
            {
                Log.e(VideoPlayScreen.class.getSimpleName(), "Video failed to play. what: " + what + " extras:" + extras);
                
                // Returning false leaves the error to VideoView's own handling instead of marking
                // it consumed.
                return false;
            }
        });
        
        // This is null on a fresh start and an Integer after a configuration change, matching what
        // onRetainNonConfigurationInstance returns.
        Integer lastPosition = (Integer) getLastNonConfigurationInstance();
        
        videoView.setMediaController(new MediaController(this));
        // The seek is issued before start, so a recreated screen continues from the saved point. A
        // fresh one starts at 0.
        videoView.seekTo(lastPosition != null ? lastPosition.intValue() : 0);
        // Stops the display from sleeping while the video view is on screen.
        videoView.setKeepScreenOn(true);
        videoView.start();
        videoView.requestFocus();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        if( videoView.isPlaying())
        {
            videoView.stopPlayback();
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();

        // Read first: stopping resets the position to zero.
        pausedPosition = videoView.getCurrentPosition();
        // The position is recorded whether or not the video was playing, but it is only stopped
        // when it was.
        if( videoView.isPlaying())
        {
            videoView.stopPlayback();
        }
    }
    
    @Override
    public Object onRetainNonConfigurationInstance()
    {
        // Position at the pause handed to the next instance after a configuration change such as
        // rotation.
        return Integer.valueOf(pausedPosition);
    }
}
