/*
 * AnimationDrawable that plays an audio clip alongside its frames. Each added frame adds to
 * totalDuration. start plays a looping MediaPlayer and schedules Handler callbacks that rewind the
 * audio to the clip start whenever a cycle of the animation or the clip span ends. stop pauses and
 * rewinds the player and removes those callbacks. Frame changes can be reported to an
 * OnDrawableChangeListener.
 */
package com.obroro.android.vidit.ui.widget.preview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

public class SoundAnimationDrawable extends AnimationDrawable {

    private MediaPlayer mediaPlayer;

    /**
     * Sum of all frame durations in milliseconds, which is the length of one animation cycle.
     */
    private int totalDuration = 0;
    private Handler animationHandler;

    /**
     * -1 means no clip range was given; goToStart then seeks to 0.
     */
    private int startTime = -1;
    private int endTime = -1;

    private Runnable detectEndOfAnim = new Runnable() {
        public void run() {
            goToStart();
            scheduleEnd();
        }
    };

    private Runnable detectEndOfSound = new Runnable() {
        public void run() {
            goToStart();
            scheduleEnd();
        }
    };

    public static interface OnDrawableChangeListener{
        void onDrawableChange(int index);
    }

    private OnDrawableChangeListener listener;

    /**
     * Removes both pending callbacks before posting, so timers never pile up. Example: frames
     * totalling 1600 ms with audio from 2000 to 5000 posts callbacks at 1600 and 3000 ms. The 1600
     * ms one rewinds and reschedules both, which removes the 3000 ms one, so the shorter span sets
     * the rewind period.
     */
    private void scheduleEnd(){
        animationHandler.removeCallbacks(detectEndOfAnim);
        animationHandler.removeCallbacks(detectEndOfSound);
        animationHandler.postDelayed(detectEndOfAnim, totalDuration);

        if(startTime >= 0 && endTime > 0){
            animationHandler.postDelayed(detectEndOfSound, endTime - startTime);
        }
    }

    private Context context;
    public SoundAnimationDrawable(Context context){
        this.context = context;
    }

    public void setAudioPath(String audioPath){
        initMediaPlayer(audioPath);
    }

    /**
     * Seeking to start after creating the player makes the first playback begin at the clip start.
     */
    public void setAudioPath(String audioPath, int start, int end){
        startTime = start;
        endTime = end;

        initMediaPlayer(audioPath);

        if(mediaPlayer != null){
            mediaPlayer.seekTo(start);
        }
    }

    /**
     * Pauses and releases any earlier player before replacing it. A null path leaves no player,
     * and the animation then runs silent. Looping keeps the sound going if the clip ends before
     * the next rewind.
     */
    private void initMediaPlayer(String audioPath){
        stopPlayer();
        if(mediaPlayer != null){
            mediaPlayer.release();
        }
        if (audioPath == null) {
            mediaPlayer = null;
            return;
        }

        // A missing or unsupported file gives no player, and the animation then plays silent.
        mediaPlayer = MediaPlayer.create(context, Uri.parse(audioPath));
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
        }
    }

    /**
     * A player that is already playing is paused and rewound first, so every start plays from the
     * clip start. The Handler is built on the calling thread's Looper, so start has to run on a
     * thread that has one.
     */
    @Override
    public void start() {
        if(mediaPlayer != null){
            if(mediaPlayer.isPlaying()){
                stopPlayer();
            }
            startPlayer();
        }
        animationHandler = new Handler();
        scheduleEnd();
        super.start();
    }

    /**
     * animationHandler is null until the first start, so it is checked before the callbacks are
     * removed.
     */
    @Override
    public void stop() {
        super.stop();
        stopPlayer();
        if(animationHandler != null) {
            animationHandler.removeCallbacks(detectEndOfAnim);
            animationHandler.removeCallbacks(detectEndOfSound);
        }
    }

    private void startPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    private void goToStart(){
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(startTime == -1 ? 0 : startTime);
        }
    }

    /**
     * Pauses and rewinds, so the player stays prepared for the next start.
     */
    private void stopPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        goToStart();
    }

    /**
     * Keeps totalDuration in step with the frames, since scheduleEnd uses it as the cycle length.
     */
    @Override
    public void addFrame(Drawable frame, int duration) {
        super.addFrame(frame, duration);
        totalDuration += duration;
    }

    /**
     * The listener is told the index before the frame is switched.
     */
    @Override
    public boolean selectDrawable(int idx) {
        if(listener != null){
            listener.onDrawableChange(idx);
        }
        return super.selectDrawable(idx);
    }

    public void setOnDrawableChangeListener(OnDrawableChangeListener listener){
        this.listener = listener;
    }
}
