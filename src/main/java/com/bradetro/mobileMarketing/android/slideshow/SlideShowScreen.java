/*
 * Presents a slide show model either as a list of groups or as a full-screen image pager with
 * optional per-slide audio. setup picks the mode and builds the controls. In slide mode the three
 * image views in a ViewFlipper are reused: showSlide tags a view with a slide index and displays
 * it. When the in-animation ends, the listener starts that slide's audio, refreshes the controls
 * and preloads the neighbouring slides into the hidden views. Flings, nav buttons, audio
 * completion and gallery results all go through showNext, showPrevious or showSlide, which share
 * currentSlide as their state.
 */
package com.bradetro.mobileMarketing.android.slideshow;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.landefen.model.IPhone;
import com.landefen.model.type.SlideShow;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.anim.AnimationListenerAdapter;
import com.bradetro.mobileMarketing.android.anim.SlowFadeAnimator;
import com.bradetro.mobileMarketing.android.intent.DialPhoneIntent;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManagerCallback;
import com.bradetro.mobileMarketing.android.util.CallbackAdapter;
import com.bradetro.mobileMarketing.android.util.ModelUtils;
import com.bradetro.mobileMarketing.android.util.Utils;
import com.bradetro.mobileMarketing.android.widget.ErrorDialog;
import com.bradetro.mobileMarketing.android.widget.LoaderImageView;
import com.bradetro.mobileMarketing.android.widget.MultiTouchImageView;
import com.bradetro.mobileMarketing.android.widget.MultiTouchImageView.FlingEvent;
import com.bradetro.mobileMarketing.omniture.AppMeasurementOmniture;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlideShowScreen extends ModelActivity<SlideShow> implements OnGestureListener {
    
    /**
     * Keys of the map returned by onRetainNonConfigurationInstance and read back in onStart, so
     * the slide and audio position survive a configuration change.
     */
    private static final String CURRENT_AUDIO_POSITION = "currentAudioPositionKey";
    
    private static final String CURRENT_SLIDE = "currentSlideKey";
    
    /**
     * Fling limits used by onFling, in pixels for the two distances and pixels per second for the
     * velocity: a swipe must stay within 120 px vertically, travel more than 120 px horizontally
     * and move faster than 200 px/s horizontally.
     */
    private static final float SWIPE_MAX_OFF_PATH = 120;
    
    private static final float SWIPE_MIN_DISTANCE = 120;
    
    private static final float SWIPE_THRESHOLD_VELOCITY = 200;
    
    /**
     * Created in setup only when the model has audio URLs, so every use checks for null. Released
     * and nulled in onDestroy.
     */
    private MediaPlayer audioPlayer;
    
    private ImageView back;
    
    private TextView count;
    
    /**
     * The three flipper children. Their roles as previous, current and next are only the initial
     * layout order; showSlide and preloadAlternateViews pick views by their slide-index tag, not
     * by these fields.
     */
    private LoaderImageView currentImage;
    
    private ViewFlipper flipper;
    
    private ImageView next;
    
    private LoaderImageView nextImage;
    
    private ImageView playPause;
    
    private View navControls;
    
    private LoaderImageView prevImage;
    
    private View topControls;
    
    private ImageView volumeControl;
    
    private SlowFadeAnimator slowFadeAnimator;
    
    private ImageView info;
    
    private OnClickListener infoShowOnClickListener;
    
    private boolean muted;
    
    private int volumeLevel;
    
    /**
     * Loaded once in wireAnimations and swapped into the flipper by setAnimationDirection
     * depending on travel direction.
     */
    Animation leftInAnimation, leftOutAnimation, rightInAnimation, rightOutAnimation;
    
    /**
     * Auto-advance: when a slide's audio finishes, the next slide is shown. On the last slide
     * showNext does nothing, so playback simply stops there.
     */
    private final OnCompletionListener audioCompletionListener = new OnCompletionListener() {
        
        @Override
        public void onCompletion(MediaPlayer mp) {
            SlideShowScreen.this.i("Got audio completion notification");
            showNext();
        }
        
    };
    
    /**
     * Zero-based index of the shown slide. It is only changed inside showSlide, after the index
     * passes isValidSlide.
     */
    private int currentSlide = 0;
    
    private TextView save;
    
    /**
     * Never assigned a detector here, so onTouchEvent passes every event to the superclass.
     * Gestures arrive instead through the image views' fling and tap callbacks set in setup.
     */
    private final GestureDetector gestureDetector = null;
    
    /**
     * Audio offset handed from showSlide to inAnimationListener, which plays the new slide's audio
     * from this position once the slide has finished animating in.
     */
    protected int currentAudioPlayPosition;
    
    /**
     * Runs only after a transition completes, which keeps the audio, the counter and preloading in
     * step with what is on screen. It is attached only to the in-animation, so it fires once per
     * transition.
     */
    private AnimationListenerAdapter inAnimationListener = new AnimationListenerAdapter() {
        
        @Override
        public void onAnimationEnd(Animation animation) {
            playAudio(currentSlide, currentAudioPlayPosition);
            resetControlsState();
            preloadAlternateViews();
        }
    };
    
    /**
     * True when the model has child items; the slide-view fields are then never initialised, so
     * onStart skips showSlide.
     */
    private boolean isListScreen;
    
    /**
     * Number of image URLs, or 0 when the list is null. With 0, isValidSlide rejects every index
     * and nothing is shown.
     */
    private int totalSlides = 0;
    
    private TextView phoneLabel;
    
    private ImageView share;

    
    /**
     * Collects the flipper children other than the displayed one. With three children this returns
     * two, which are the candidates for loading an off-screen slide.
     */
    private List<View> getNonDisplayedViews(){
    	final List<View> results = new ArrayList<View>();
    	final int current = flipper.getDisplayedChild();
    	for(int i = 0; i < flipper.getChildCount(); i++){
    		if(i != current){
    			results.add(flipper.getChildAt(i));
    		}
    	}
    	return results;
    }
    
    /**
     * Audio is matched to slides by index. If there are fewer audio URLs than images, the later
     * slides have no audio: with 3 audio URLs, slide 4 (index 3) fails this check.
     */
    private boolean isValidAudio(int slidePosition) {
        List<String> audioUrls = getModel().getAudioUrls();
        return audioUrls != null &&
                audioUrls.size() > 0 &&
                slidePosition >= 0 &&
                slidePosition < audioUrls.size();
    }

    /**
     * Valid range is 0 to totalSlides - 1. Callers use it both to guard navigation and to decide
     * which neighbours exist.
     */
    private boolean isValidSlide(int slide) {
        return slide >= 0 &&
                slide < totalSlides;
    }
    
    /**
     * Toggles mute. Muting records the music stream volume and silences the player. Unmuting
     * gives the player back its full gain (0-1, on top of the stream volume).
     */
    private void muteAudio() {
        if(muted) {
            audioPlayer.setVolume(1f, 1f);
            muted = false;
            volumeControl.setImageResource(R.drawable.speaker);
        } else {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumeLevel = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioPlayer.setVolume(0, 0);
            muted = true;
            volumeControl.setImageResource(R.drawable.speaker_muted);
        }
    }
    
    /**
     * The gallery returns the chosen index under "slide", which is shown. The current index is
     * kept if the extra is absent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results from the gallery launched by tapping the slide counter; other result
        // codes leave the current slide unchanged.
        if (resultCode == RESULT_OK) {
            int newSlide = data.getIntExtra("slide", currentSlide);
            showSlide(newSlide, 0);
        }
    }
    
    /**
     * Stops the player if needed and then releases it, so the MediaPlayer's resources are freed;
     * nulling the field makes the later null checks skip it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.release();
            audioPlayer = null;
        }
    }
    
    /**
     * Returning true from onDown is what lets the gesture sequence continue; any touch also
     * reveals the controls and restarts their fade-out.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        showControls();
        startControlFade();
        return true;
    }
    
    /**
     * Rejects a fling before its direction is checked when it is too vertical or too slow;
     * otherwise it must travel far enough. Example: e1.x=400, e2.x=200, velocityX=-800 gives speed
     * 800 >= 200, rightToLeft true and offset 200 > 120, so showNext runs and true is returned.
     * OutOfMemoryError is caught because showing a slide may decode a bitmap.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        
        try {
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                d("Fling to wild");
                return false;
            }
            
            // Absolute horizontal speed; the vertical velocity is not considered.
            boolean tooSlow = Math.abs(velocityX < 0 ? -velocityX : velocityX) < SWIPE_THRESHOLD_VELOCITY;
            if (!tooSlow) {
                boolean rightToLeft = e1.getX() > e2.getX();
                float offset = rightToLeft ? (e1.getX() - e2.getX()) : (e2.getX() - e1.getX());
                boolean farEnough = offset > SWIPE_MIN_DISTANCE;
                d("Fling actions: rightToLeft: {0} farEnough: {1}", rightToLeft, farEnough);
                if (farEnough) {
                    if (rightToLeft) {
                        showNext();
                    } else {
                        showPrevious();
                    }
                    result = true;
                }
            } else {
                d("Flig too slow: velocityX: {0}", (velocityX < 0 ? -velocityX : velocityX));
            }
        } catch (OutOfMemoryError e) {
            e("OutOfMemoryError on fling.", e);
        }
        
        return result;
    }
    
    @Override
    public void onLongPress(MotionEvent e) {
        showControls();
        startControlFade();
    }
    
    /**
     * Pauses rather than stops, so the position is kept for playPauseAudio to resume.
     */
    @Override
    protected void onPause() {
        pauseAudio();
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * Captures slide and audio position before a configuration change; 0 is stored when there is
     * no player.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        Map<String, Object> settings = new HashMap<String, Object>();
        settings.put(CURRENT_SLIDE, currentSlide);
        settings.put(CURRENT_AUDIO_POSITION, audioPlayer != null ? audioPlayer.getCurrentPosition() : 0);
        return settings;
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
    
    @Override
    public void onShowPress(MotionEvent e) {
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
    
    /**
     * Restores the slide and audio offset saved by onRetainNonConfigurationInstance, falling back
     * to currentSlide and offset 0 for any missing entry. Runs before super.onStart and on every
     * start, so returning to the activity re-shows the current slide.
     */
    @Override
    protected void onStart() {
        if (!isListScreen) {
            Integer startingSlide = currentSlide;
            Integer startingAudioPosition = 0;
 
            @SuppressWarnings("unchecked")
            Map<String, Object> settings = (Map<String, Object>) getLastNonConfigurationInstance();
 
            if (settings != null) {
                Integer settingsSlide = (Integer) settings.get(CURRENT_SLIDE);
                Integer settingsAudio = (Integer) settings.get(CURRENT_AUDIO_POSITION);
                
                startingSlide = settingsSlide != null ? settingsSlide : startingSlide;
                startingAudioPosition = settingsAudio != null ? settingsAudio : startingAudioPosition;
            }
            showSlide(startingSlide, startingAudioPosition);
        }
        super.onStart();
    }
    
    /**
     * With no detector, handle is false and the superclass result is returned; a detector result
     * of true would be returned as is.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean handle = gestureDetector != null ? gestureDetector.onTouchEvent(event) : false;
        return !handle ? super.onTouchEvent(event) : handle;
    }
    
    /**
     * Each play/pause/stop helper refreshes the controls afterwards so the play/pause icon matches
     * the player state.
     */
    private void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
            resetControlsState();
        }
    }
    
    private void playAudio() {
        if (audioPlayer != null) {
            audioPlayer.start();
            resetControlsState();
        }
    }
    
    /**
     * Plays the audio for a slide starting at playPosition milliseconds. The file is fetched
     * through ResourceManager and played in its callback. The player is stopped and reset to idle
     * before setDataSource, because the same MediaPlayer is reused for every slide. prepare is
     * synchronous, and seekTo happens before start so resumed audio continues where it left off.
     * Any failure is only logged; the slide stays visible without sound.
     */
    private void playAudio(final int slide, final int playPosition) {
        
        final boolean validSlide = isValidSlide(slide);
        final boolean validAudio = isValidAudio(slide);
        
        if (validSlide && validAudio) {
            final String audioUrl = getModel().getAudioUrls().get(slide);
            
            ResourceManager.getFile(audioUrl, new ResourceManagerCallback<File>() {
                
                @Override
                public Void execute(File file) {
                    try {
                        d("Playing audio: {0} url: {1}", slide, audioUrl);
                        stopAudio();
                        audioPlayer.reset();
                        audioPlayer.setDataSource(file.getPath());
                        audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        audioPlayer.prepare();
                        audioPlayer.seekTo(playPosition);
                        audioPlayer.start();
                    } catch (Exception e) {
                        e("Exception playing audio", e);
                    }
                    return null;
                }
                
                @Override
                public void fail(Exception exception) {
                    e("Could not load audio file", exception);
                }
            });
            
        } else {
            d("Invalid audio state: isValidSlide: {0} isValidAudio: {1}", validSlide, validAudio);
        }
    }
    
    /**
     * Toggles between resume and pause; does nothing when the slide show has no audio.
     */
    private void playPauseAudio() {
        if (audioPlayer != null) {
            if (!audioPlayer.isPlaying()) {
                playAudio();
            } else {
                pauseAudio();
            }
        }
    }
    
    /**
     * Makes sure the hidden flipper views hold the slides on either side of currentSlide, so the
     * next fling shows an already loaded image. A neighbour is loaded only when it exists and no
     * view is tagged with its index. The view already holding the other neighbour is removed from
     * the candidates so the two neighbours never overwrite each other. Example: at slide 5 of 10
     * with a view tagged 6 already present, only index 4 is loaded, into the hidden view not
     * tagged 6.
     */
    protected void preloadAlternateViews() {
    	List<View> altViews = getNonDisplayedViews();    	
    	d("Preload view count {0}", altViews.size());
    	final int prevSlide = currentSlide - 1;
    	final int nextSlide = currentSlide + 1;
    	
    	//Check for preloaded images
    	View viablePrev = flipper.findViewWithTag(prevSlide);
    	View viableNext = flipper.findViewWithTag(nextSlide);
    	d("Preload viablePrev: {0} vaiableNext {1}", viablePrev, viableNext);
    	if(isValidSlide(prevSlide) && viablePrev == null){
    		if(viableNext != null){
    			altViews.remove(viableNext);
    		}
    		viablePrev = altViews.get(0);
    		((LoaderImageView)viablePrev).setImageDrawable(getModel().getImageUrls().get(prevSlide));
    		viablePrev.setTag(prevSlide);
    		d("Preload prev view {0} loaded with prevSlide {1}", viablePrev.getId(), prevSlide);
    	}
    	if(isValidSlide(nextSlide) && viableNext == null){
    		if(viablePrev != null){
    			altViews.remove(viablePrev);
    		}
    		viableNext = altViews.get(0);
    		((LoaderImageView)viableNext).setImageDrawable(getModel().getImageUrls().get(nextSlide));
    		viableNext.setTag(nextSlide);
    		d("Preload next view {0} loaded with nextSlide {1}", viableNext.getId(), nextSlide);
    	}
    }
    
    /**
     * Counter text is one-based: currentSlide 2 of totalSlides 10 shows "3 / 10". At the first or
     * last slide the matching arrow switches to its other drawable. Ends by restarting the control
     * fade.
     */
    private void resetControlsState() {
        count.setText((currentSlide + 1) + " / " + totalSlides);
        // Disable previous when we are at the start
        back.setBackgroundResource(isValidSlide(currentSlide - 1) ? R.drawable.videobackwordnormal : R.drawable.videobackwordselected);
        // Disable next when we are at the end
        next.setBackgroundResource(isValidSlide(currentSlide + 1) ? R.drawable.videoforwordnormal : R.drawable.videoforwordselected);
        if (audioPlayer != null) {
            playPause.setBackgroundResource(audioPlayer.isPlaying() ? R.drawable.videopausenormal : R.drawable.play);
        }
        startControlFade();
    }
    
    /**
     * Re-attaches inAnimationListener to whichever in-animation the flipper currently holds; the
     * slide and position arguments are only logged.
     */
    protected void scheduleActions(int slide, int audioPlayPosition) {
        d("Scheduling audio play: {0}", slide);
        flipper.getInAnimation().setAnimationListener(inAnimationListener);
    }
    
    /**
     * rightToLeft means moving forward: the new slide enters with the right-in animation and the
     * old one leaves with the left-out animation. Only the in-animation gets the listener so the
     * post-transition work runs once. Both durations are forced to 200 ms whatever the animation
     * resources specify.
     */
    private void setAnimationDirection(boolean rightToLeft) {
        flipper.setInAnimation(rightToLeft ? rightInAnimation : leftInAnimation);
        flipper.setOutAnimation(rightToLeft ? leftOutAnimation : rightOutAnimation);
        final Animation inAnimation = flipper.getInAnimation();
        final Animation outAnimation = flipper.getOutAnimation();
        inAnimation.setAnimationListener(inAnimationListener);
        outAnimation.setAnimationListener(null);
        inAnimation.setDuration(200L);
        outAnimation.setDuration(200L);
        inAnimation.setStartOffset(0);
    }
    
    /**
     * Builds the screen from the model. With child items it shows a list of groups and nothing
     * else. Otherwise it sets up the full-screen flipper, the counter and gallery link, the
     * optional audio player, and the top buttons, each shown only when the model supplies its
     * data. Fling and tap callbacks are wired to the image views. Finally it sets up the
     * animations and nav buttons and sends a page-view event. The first slide itself is shown
     * later, from onStart.
     */
    @Override
    protected void setup() {
        
        final SlideShow slideShow = getModel();
        isListScreen = slideShow.getItems() != null && slideShow.getItems().size() > 0;
        
        if (isListScreen) {
            setContentView(R.layout.slide_show_group_list);
            ListView view = (ListView) findViewById(R.id.SlideShowGroupList);
            view.setAdapter(new SlideShowGroupAdapter(this, slideShow.getItems()));
        } else {
            setContentView(R.layout.slide_show_slide_view);
            
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            flipper = (ViewFlipper) findViewById(R.id.SlideShowFlipper);
            prevImage = (LoaderImageView) findViewById(R.id.SlideShowFlipperImage1);
            currentImage = (LoaderImageView) findViewById(R.id.SlideShowFlipperImage2);
            nextImage = (LoaderImageView) findViewById(R.id.SlideShowFlipperImage3);
            
            List<String> imageUrls = slideShow.getImageUrls();
            totalSlides = imageUrls != null ? imageUrls.size() : 0;
            
            count = (TextView) findViewById(R.id.SlideShowTopSlideCount);
            // Tapping the counter toggles playback and opens the gallery with thumbnail URLs and
            // the current index; the choice returns through onActivityResult under request code 0.
            count.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    playPauseAudio();
                    Intent i = new Intent();
                    i.setClass(SlideShowScreen.this, SlideShowGalleryScreen.class);
                    i.putStringArrayListExtra("images", Utils.getThumbnailUrls(slideShow.getImageUrls()));
                    i.putExtra("focusSlide", currentSlide);
                    startActivityForResult(i, 0);
                }
            });
            
            playPause = (ImageView) findViewById(R.id.SlideShowNavPlayPause);
            if (slideShow.getAudioUrls() != null && slideShow.getAudioUrls().size() > 0) {
                // Keeping the flipper's screen on stops the display sleeping while audio plays
                // through several slides.
                audioPlayer = new MediaPlayer();
                flipper.setKeepScreenOn(true);
                audioPlayer.setOnCompletionListener(audioCompletionListener);
                
                playPause.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playPauseAudio();
                    }
                });
            } else {
                playPause.setBackgroundResource(R.drawable.play_down);               
            }
            
            topControls = findViewById(R.id.SlideShowTopControls);
            navControls = findViewById(R.id.SlideShowNavControls);

            ViewTreeObserver topObserver = topControls.getViewTreeObserver();
            // Recomputed on every layout pass: layer 1 of the background is inset from the top by
            // half the bar height, so for an 80 px bar it covers only the lower 40 px.
            topObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    LayerDrawable ld = (LayerDrawable) topControls.getBackground();
                    ld.setLayerInset(1, 0, topControls.getHeight() / 2, 0, 0);
                }
            });
            
            ViewTreeObserver navObserver = navControls.getViewTreeObserver();
            navObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    LayerDrawable ld = (LayerDrawable) navControls.getBackground();
                    ld.setLayerInset(1, 0, navControls.getHeight() / 2, 0, 0);
                }
            });
            
            slowFadeAnimator = new SlowFadeAnimator(this, 3000, 500, topControls, navControls);
            
            boolean topButtonsVisible = false;
            
            info = (ImageView) findViewById(R.id.SlideShowTopInfo);
            
            // The info button appears only for non-empty info text.
            if (slideShow.getInfo() != null && !"".equals(slideShow.getInfo())) {
                
                // While the info dialog is open, the info button's listener is swapped to the
                // close listener and the controls' auto-fade is disabled. Closing by button or
                // back key restores the show listener and re-enables the fade.
                infoShowOnClickListener = new OnClickListener() {
                    
                    private OnClickListener infoCloseClickListener;
                    
                    @Override
                    public void onClick(final View v) {
                        final Dialog d = new Dialog(SlideShowScreen.this, R.style.DisclaimerDialog) {
                            @Override
                            public void onBackPressed() {
                                // The back key runs the same close logic as tapping info, so the
                                // listener swap and fade state are restored either way.
                                infoCloseClickListener.onClick(v);
                                super.onBackPressed();
                            }
                        };
                        d.setContentView(R.layout.slide_show_info_popup);
                        TextView infoText = (TextView) d.findViewById(R.id.SlideShowInfoText);
                        infoText.setText(slideShow.getInfo());
                        
                        infoCloseClickListener = new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.dismiss();
                                info.setOnClickListener(infoShowOnClickListener);
                                slowFadeAnimator.setEnabled(true);
                                startControlFade();
                            }
                        };
                        
                        info.setOnClickListener(infoCloseClickListener);
                        slowFadeAnimator.stopAnimation();
                        slowFadeAnimator.setEnabled(false);
                        showControls();
                        d.show();
                    }
                };
                
                info.setOnClickListener(infoShowOnClickListener);
                info.setVisibility(View.VISIBLE);
                topButtonsVisible = true;
            } else {
                info.setVisibility(View.GONE);
            }
            
            save = (TextView) findViewById(R.id.SlideShowTopSave);
            // Save sets the current slide's bitmap as the device wallpaper and confirms with a
            // dialog using configured text. Load and write failures are only logged.
            if (slideShow.isAllowSave()) {
                save.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        i("Saving file: {0}", (slideShow.getImageUrls().get(currentSlide)));
                        ResourceManager.getBitmap(slideShow.getImageUrls().get(currentSlide), new ResourceManagerCallback<Bitmap>() {
                            
                            @Override
                            public Void execute(Bitmap bitmap) {
                                try {
                                    final WallpaperManager manager = WallpaperManager.getInstance(SlideShowScreen.this);
                                    manager.setBitmap(bitmap);
                                    final ErrorDialog d = showErrorDialog(ConfigurationManager.getString("[wallpaper_save_info_android]"));
                                    d.setButtonText(ConfigurationManager.getString("[btn_close]"));
                                } catch (IOException e) {
                                    e("Could not set wallpaper.", e);
                                }
                                return null;
                            }
                            
                            @Override
                            public void fail(Exception exception) {
                                e("Could not set wallpaper.", exception);
                            }
                        });
                    }
                });
                
                save.setText(ConfigurationManager.getString("[btn_save]"));
                save.setVisibility(View.VISIBLE);
                topButtonsVisible = true;
            } else {
                save.setVisibility(View.GONE);
            }
            
            phoneLabel = (TextView) findViewById(R.id.SlideShowTopPhone);
            String phoneLabelText = slideShow.getPhoneLabel();
            
            // The phone label is shown whenever the model has one. It dials only when a non-empty
            // number exists; otherwise its background is made transparent.
            if (phoneLabelText != null) {
                phoneLabel.setText(phoneLabelText);
                phoneLabel.setVisibility(View.VISIBLE);
                String phoneNum = slideShow.getPhoneNum();
                if (phoneNum != null && !"".equals(phoneNum)) {
                    phoneLabel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new DialPhoneIntent(SlideShowScreen.this, slideShow.getPhoneNum());
                        }
                    });
                } else {
                    phoneLabel.setBackgroundResource(R.color.transparent);
                }
                topButtonsVisible = true;
            } else {
                phoneLabel.setVisibility(View.GONE);
            }
            
            share = (ImageView) findViewById(R.id.SlideShowTopShare);
            if (slideShow.getShare() != null) {
                share.setVisibility(View.VISIBLE);
                share.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ModelUtils.launchScreen(SlideShowScreen.this, slideShow.getShare());
                    }
                });
                topButtonsVisible = true;
            } else {
                share.setVisibility(View.GONE);
            }
            
            volumeControl = (ImageView) findViewById(R.id.SlideShowTopVolume);
            if (slideShow.getAudioUrls() != null && slideShow.getAudioUrls().size() > 0) {
                volumeControl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        muteAudio();
                    }
                });
                topButtonsVisible = true;
            } else {
                volumeControl.setVisibility(View.GONE);
            }
            
            // The whole top button row is hidden when none of info, save, phone, share or volume
            // is shown.
            View topButtons = findViewById(R.id.SlideShowTopButtonContainer);
            topButtons.setVisibility(topButtonsVisible ? View.VISIBLE : View.GONE);
            
            // The image views consume touches themselves, so their flings are forwarded to onFling
            // here. That path is what drives swipe navigation.
            final CallbackAdapter<FlingEvent, Boolean> flingCallback = new CallbackAdapter<MultiTouchImageView.FlingEvent, Boolean>() {
                @Override
                public Boolean execute(final FlingEvent event) {
                    return onFling(event.e1, event.e2, event.velocityX, event.velocityY);
                }
            };
            
            prevImage.setOnFlingCallback(flingCallback);
            currentImage.setOnFlingCallback(flingCallback);
            nextImage.setOnFlingCallback(flingCallback);
            
            // Single taps on an image reveal the controls and restart their fade; returning false
            // leaves the tap unconsumed.
            final CallbackAdapter<MotionEvent, Boolean> singleTapAdapter = new CallbackAdapter<MotionEvent, Boolean>() {
                @Override
                public Boolean execute(MotionEvent result) {
                    showControls();
                    startControlFade();
                    return false;
                }
            };
            
            prevImage.setOnSingleTapCallback(singleTapAdapter);
            currentImage.setOnSingleTapCallback(singleTapAdapter);
            nextImage.setOnSingleTapCallback(singleTapAdapter);
 
            // Animations must be loaded before wireFlipperControls calls slideLeft, since
            // setAnimationDirection dereferences them.
            wireAnimations();
            wireFlipperControls();
            slideLeft();
            
            // Analytics are sent only when a configuration is available; the page name is
            // "presentations_" followed by the slide show title.
            IPhone config = ConfigurationManager.getConfig();
            if (config != null) {
                AppMeasurementOmniture omniture = new AppMeasurementOmniture(config, getApplication());
                omniture.setPageToTrack("presentations_" + slideShow.getTitle());
                omniture.track();
                omniture.forceOnline();
            }
        }
    }
    
    private void showControls() {
        topControls.setVisibility(View.VISIBLE);
        navControls.setVisibility(View.VISIBLE);
    }
    
    /**
     * The direction is set before showSlide so that setDisplayedChild runs the forward animations.
     * Past the last slide nothing happens.
     */
    protected void showNext() {
        if (isValidSlide(currentSlide + 1)) {
            slideLeft();
            d("Showing next: current: " + currentSlide + " next: " + (currentSlide + 1));
            showSlide(currentSlide + 1, 0);
        }                
    }
    
    protected void showPrevious() {
        if (isValidSlide(currentSlide - 1)) {
            slideRight();
            d("Showing previous: current: " + currentSlide + " previous: " + (currentSlide - 1));
            showSlide(currentSlide - 1, 0);
        }
    }
    
    /**
     * Displays a slide by index; out-of-range indexes are ignored. Audio is stopped at once and
     * restarted by inAnimationListener after the transition, from currentAudioPlayPosition. A view
     * already tagged with the index is reused; otherwise the first hidden view is loaded and
     * tagged.
     */
    private void showSlide(int newSlide, int audioPlayPosition) {
        i("Showing slide: {0}", newSlide);
        if (isValidSlide(newSlide)) {
            stopAudio();
            d("showSlide Before: Current id: {0} url: \n{1} Next id: {2} url: {3} \nPrev id: {4} url: {5}", currentImage.getId(), currentImage.getUrl(), nextImage.getId(), nextImage.getUrl(), prevImage.getId(), prevImage.getUrl());
            int audioPositionToPlay = audioPlayPosition;
         
            LoaderImageView viableView = (LoaderImageView) flipper.findViewWithTag(newSlide);
            //View must have been recycled load it now
            if(viableView == null){
            	d("No viable view");
            	viableView = (LoaderImageView) getNonDisplayedViews().get(0);
            	viableView.setImageDrawable(getModel().getImageUrls().get(newSlide));
            	viableView.setTag(newSlide);
            }else{
            	final int viewIdx = flipper.indexOfChild(viableView);
            	d("Pre loaded view tag:{0} idx: {1} view.id: {2}", viableView.getTag(), viewIdx, viableView.getId());
            	
            	//Image is being reloaded, restart audio
            	if(flipper.getDisplayedChild() == viewIdx){
            		d("View already showing, restarting audio (if needed).");
            		audioPositionToPlay = 0;
            	}
            }
            
            // State is updated before setDisplayedChild so the animation listener reads the new
            // slide index and offset.
            currentSlide = newSlide;
            currentAudioPlayPosition = audioPositionToPlay;
            
            int viablePosition = flipper.indexOfChild(viableView);
            d("Viable child position {0}", viablePosition);
            flipper.setDisplayedChild(viablePosition);
        }
    }
    
    private void slideLeft() {
        setAnimationDirection(true);      
    }
    
    private void slideRight() {
        setAnimationDirection(false);
    }
    
    private void startControlFade() {
        slowFadeAnimator.startAnimation();
    }
    
    /**
     * Stop puts the player in a state where playback needs preparing again, which playAudio does
     * through reset and prepare.
     */
    private void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            resetControlsState();
        }
    }
    
    /**
     * Mixes application and platform animation resources; the four fields stay null until this
     * runs.
     */
    private void wireAnimations() {
        rightInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        rightOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        leftInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
    }
    
    /**
     * Back and forward buttons use the same guarded navigation as flings. The default direction is
     * set to forward at the end.
     */
    private void wireFlipperControls() {
        back = (ImageView) findViewById(R.id.SlideShowNavBack);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideShowScreen.this.i("Flipping back");
                showPrevious();
            }
        });
        
        next = (ImageView) findViewById(R.id.SlideShowNavForward);
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideShowScreen.this.i("Flipping forward");
                showNext();
            }
        });      
        
        slideLeft();
    }
}
