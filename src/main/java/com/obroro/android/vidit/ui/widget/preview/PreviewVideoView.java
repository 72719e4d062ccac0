/*
 * Shows a looping frame-by-frame preview of a sequence's images, optionally led by a title card
 * and played with an audio clip. refresh cancels any running load and starts a
 * LoadPreviewAsyncTask. That task's call either decodes every image from the provider's cursor
 * (createPreview) or rebuilds the frame order from images already decoded (updatePreview).
 * onSuccess puts the result into previewImageView, starts it and opens the blind view. The decoded
 * list videoDrawables, sequencePreview and textDrawable are shared between the view and the task;
 * getPreview and getDrawables clear videoDrawables, so the next refresh decodes again.
 */
package com.obroro.android.vidit.ui.widget.preview;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.googlecode.androidannotations.annotations.EView;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.picasso.Picasso;
import com.obroro.android.vidit.R;
import com.obroro.android.vidit.data.DataProvider;
import com.obroro.android.vidit.data.DbDataProvider;
import com.obroro.android.vidit.model.VideoDirection;
import com.obroro.android.vidit.task.SafeAsyncTask;
import com.obroro.android.vidit.ui.TextDrawable;
import com.obroro.android.vidit.ui.WatermarkTransformation;
import com.obroro.android.vidit.ui.widget.BlindVideoView;
import com.obroro.android.vidit.ui.widget.SquareImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@EView
public class PreviewVideoView extends RelativeLayout {

    /**
     * Title card built by the latest load, or null when its title was empty; getTitle hands it
     * out.
     */
    private Drawable textDrawable;
    /**
     * Decoded frames in the order the cursor returned them. While this is non-null and a preview
     * exists, loads reuse these frames instead of decoding again.
     */
    private List<Drawable> videoDrawables;

    @ViewById(R.id.preview_blind) BlindVideoView blindView;
    @ViewById(R.id.preview_video_img) SquareImageView previewImageView;
    @ViewById(R.id.preview_video_img_fake) SquareImageView fakeImageView;
    /**
     * Never assigned after its initializer, so createPreview queries the provider and closes its
     * own cursor on every run.
     */
    private Cursor sequenceCursor = null;
    /**
     * The latest load, kept so that refresh and finish can cancel it.
     */
    private LoadPreviewAsyncTask loadPreviewAsynTask;

    /**
     * onStartCreatingPreview is sent before a load begins, and end or error once the load has
     * finished.
     */
    public static interface OnActionListener{
        void onStartCreatingPreview();
        void onEndCreatingPreview();
        void onErrorCreatingPreview();
    }
    private long sequenceId;
    private OnActionListener listener;
    /**
     * Preview currently shown; null before the first successful load and after a canceled or null
     * result.
     */
    private SoundAnimationDrawable sequencePreview= null;
    /**
     * Holds the same frames at 1 ms each, for fakeImageView; each createPreview replaces it with a
     * new one.
     */
    private AnimationDrawable fakeAnimation;


    public PreviewVideoView(Context context) {
        super(context);
        initView();
    }

    public PreviewVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PreviewVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    /**
     * attachToRoot is true, so the layout's views become children of this view and can later be
     * looked up by id from it.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.preview_video_view, this, true);
    }

    public void setSequenceId(long sequenceId){
        this.sequenceId = sequenceId;
    }

    public Drawable getTitle(){
        return textDrawable;
    }
    /**
     * Handing out the preview clears videoDrawables, so the next refresh runs createPreview and
     * decodes new bitmaps rather than reusing the returned frames.
     */
    public SoundAnimationDrawable getPreview(){
        videoDrawables = null;
        return sequencePreview;
    }

    /**
     * Returns the decoded frames and drops this view's reference, so finish will not recycle them
     * and the next load decodes new ones.
     */
    public List<Drawable> getDrawables(){
        List<Drawable> drawables = videoDrawables;
        videoDrawables = null;
        return drawables;
    }

    public void closeBind(){
        blindView.close();
        if(sequencePreview != null){
            sequencePreview.stop();
        }
    }

    public void  stop(){
        if(sequencePreview != null){
            sequencePreview.stop();
        }
    }

    /**
     * Cancelling the previous task first means only the latest parameters reach the screen,
     * because a canceled task's onSuccess discards its result. milsFrame is each image's duration,
     * titleTime the title card's duration and the audio bounds are in milliseconds.
     */
    public void refresh(DbDataProvider dataProvider, VideoDirection direction, long milsFrame, String titleText, long titleTime, int titleColor, int titleBgColor, String audioPath, int audioStartMils, int audioEndMils){
        if(loadPreviewAsynTask != null){
            loadPreviewAsynTask.cancel(true);
        }
        loadPreviewAsynTask = new LoadPreviewAsyncTask(dataProvider, direction, milsFrame, titleText, titleTime, titleColor, titleBgColor, audioPath, audioStartMils, audioEndMils);
        loadPreviewAsynTask.execute();
    }

    public void setOnActionListener(OnActionListener listener){
        this.listener = listener;
    }


    /**
     * Cancels the load and recycles the bitmap of every decoded frame. The Runnable is invoked
     * through run, not start, so the work executes on the calling thread before finish returns.
     * The cast holds because createPreview only ever adds BitmapDrawables.
     */
    public void finish(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(loadPreviewAsynTask != null){
                    loadPreviewAsynTask.cancel(true);
                }
                if(videoDrawables != null) {
                    for (int i = 0; i < videoDrawables.size(); i++) {
                        BitmapDrawable drawable = (BitmapDrawable) videoDrawables.get(i);
                        drawable.getBitmap().recycle();
                        System.gc();
                    }
                }
            }
        }).run();
    }

    /**
     * Copies every parameter at construction, so a later refresh cannot change a load that is
     * already running.
     */
    private class LoadPreviewAsyncTask extends SafeAsyncTask<SoundAnimationDrawable> {
        private DataProvider dataProvider;
        private VideoDirection direction;
        private long milsFrame;
        private String title;
        private long titleTime;
        private WatermarkTransformation watermarkTransformation = new WatermarkTransformation();
        private String audioPath;
        private int audioStart;
        private int audioEnd;
        private int titleColor;
        private int titleBgColor;

        public LoadPreviewAsyncTask(DbDataProvider dataProvider, VideoDirection direction, long milsFrame, String title, long titleTime, int titleColor, int titleBgColor, String audioPath, int startAudioMils, int endAudioMils){
            this.dataProvider = dataProvider;
            this.direction = direction;
            this.milsFrame = milsFrame;
            this.title = title;
            this.titleTime = titleTime;
            this.audioPath = audioPath;
            this.audioStart = startAudioMils;
            this.audioEnd = endAudioMils;
            this.titleColor = titleColor;
            this.titleBgColor = titleBgColor;
        }

        /**
         * Closes the blind, stops the old animation and clears the image, so the old preview is
         * not drawn or heard while the new one loads.
         */
        @Override
        protected void onPreExecute() throws Exception {
            super.onPreExecute();
            blindView.close();
            if(sequencePreview != null) {
                sequencePreview.stop();
            }
            if(listener != null){
                listener.onStartCreatingPreview();
            }

            previewImageView.setImageDrawable(null);
        }

        @Override
        public SoundAnimationDrawable call() throws Exception {
            // The first load, and a load after the drawables were handed out, decodes images from
            // the cursor. Later loads reuse the decoded drawables and only rebuild their order,
            // title and audio.
            return sequencePreview == null || videoDrawables == null ? createPreview() : updatePreview();
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            // Without a previous preview onFinally reports the error, so it is reported once.
            if(listener != null && sequencePreview != null){
                listener.onErrorCreatingPreview();
            }
        }

        /**
         * A canceled or null result clears sequencePreview. onFinally then sends end for a
         * canceled load and error for a null result that was not canceled.
         */
        @Override
        protected void onSuccess(SoundAnimationDrawable animation) throws Exception {
            super.onSuccess(animation);
            if(canceled || animation == null){
                sequencePreview = null;
                return;
            }
            sequencePreview = animation;
            // fakeImageView is given a drawable only while it holds none.
            if(fakeImageView.getDrawable() == null){
               fakeImageView.setImageDrawable(fakeAnimation);
            }
            previewImageView.setImageDrawable(animation);

            // Starting is posted to the view's message queue, so it runs after this callback
            // returns. The canceled check is repeated because a refresh can cancel the task before
            // the posted code runs.
            previewImageView.post(new Runnable() {
                @Override
                public void run() {
                    if(!canceled) {
                        if(fakeAnimation != null) fakeAnimation.start();
                        animation.start();
                        blindView.open();
                    }
                }
            });
        }

        /**
         * A load that was not canceled but left no preview counts as an error; every other
         * outcome, including cancellation, counts as an end.
         */
        @Override
        protected void onFinally() throws RuntimeException {
            super.onFinally();
            if(listener != null) {
                if (!canceled && sequencePreview == null) {
                    listener.onErrorCreatingPreview();
                } else {
                    listener.onEndCreatingPreview();
                }
            }
            System.gc();
        }

        /**
         * Set by cancel and checked in onSuccess and in its posted start, so the result of a
         * superseded load is dropped.
         */
        private boolean canceled = false;

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            this.canceled = true;
            return super.cancel(mayInterruptIfRunning);
        }

        /**
         * Builds a looping preview: an optional title frame lasting titleTime, then one frame of
         * milsFrame per cursor row. Picasso loads each image without its memory cache, resized to
         * the preview dimension, center-cropped and watermarked, and get blocks until the bitmap
         * is ready. Rows that yield a null bitmap are skipped. Example: a 1000 ms title and three
         * images at 200 ms give four frames and a 1600 ms cycle.
         */
        private SoundAnimationDrawable createPreview() throws IOException {
            BitmapDrawable drawable;
            fakeAnimation = new AnimationDrawable();
            SoundAnimationDrawable sequencePreview = new SoundAnimationDrawable(getContext());
            sequencePreview.setAudioPath(audioPath, audioStart, audioEnd);
            sequencePreview.setOneShot(false);
            if (!TextUtils.isEmpty(title)) {
                textDrawable = new TextDrawable(getContext(), title, titleColor, titleBgColor);
                sequencePreview.addFrame(textDrawable, (int) titleTime);
            }else{
                textDrawable = null;
            }

            Cursor cursor;
            if(sequenceCursor == null) {
                 cursor = dataProvider.getAllSequenceImage(sequenceId, direction);
            }else{
                 cursor = sequenceCursor;
            }

            // The first getString runs whatever moveToFirst returned, so the cursor must hold at
            // least one row.
            cursor.moveToFirst();
            videoDrawables = new ArrayList<Drawable>();
            do{
                Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex("uri")));
                Bitmap bitmap = Picasso.with(getContext()).load(uri).skipMemoryCache().resizeDimen(R.dimen.preview_size, R.dimen.preview_size).centerCrop()
                        .transform(watermarkTransformation).get();
                if(bitmap != null) {
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    sequencePreview.addFrame(drawable, (int) milsFrame);
                    fakeAnimation.addFrame(drawable, 1);
                    videoDrawables.add(drawable);
                }
            }while (cursor.moveToNext());
            // Only a cursor that this method opened is closed here.
            if(sequenceCursor == null) {
                cursor.close();
            }
            System.gc();
            return sequencePreview;
        }

        /**
         * Rebuilds a preview from the frames decoded earlier. BACK keeps the stored order and
         * FORWARD reverses it, so stored A,B,C plays as C,B,A. SHUFFLE plays a shuffled copy,
         * which leaves videoDrawables in its stored order. Any other direction produces only the
         * title frame.
         */
        private SoundAnimationDrawable updatePreview(){
            SoundAnimationDrawable preview= new SoundAnimationDrawable(getContext());
            preview.setOneShot(false);
            preview.setAudioPath(audioPath, audioStart, audioEnd);
            if(!TextUtils.isEmpty(title)) {
                textDrawable = new TextDrawable(getContext(), title, titleColor, titleBgColor);
                preview.addFrame(textDrawable, (int) titleTime);
            }else{
                textDrawable = null;
            }
            if(direction == VideoDirection.BACK) {
                for(int i = 0; i < videoDrawables.size(); i++) {
                    try {
                        preview.addFrame(videoDrawables.get(i), (int) milsFrame);
                    }catch(Exception e){
                        preview.addFrame(videoDrawables.get(i), (int) milsFrame);
                    }
                }
            }else if(direction == VideoDirection.FORWARD){
                for(int i = videoDrawables.size()-1; i >= 0; i--) {
                    preview.addFrame(videoDrawables.get(i), (int) milsFrame);
                }
            }else if(direction == VideoDirection.SHUFFLE){
                List<Drawable> copyDraw = new ArrayList<Drawable>(videoDrawables);
                Collections.shuffle(copyDraw);
                for(int i = 0; i < videoDrawables.size(); i++) {
                    preview.addFrame(copyDraw.get(i), (int) milsFrame);
                }
            }
            return preview;
        }


    }
}
