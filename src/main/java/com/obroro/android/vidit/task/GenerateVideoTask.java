/*
 * Builds a video from a sequence's images and records it. call loads the sequence and reads its
 * image file paths in the requested direction. It wraps them, together with size, frame time,
 * optional overlay drawables, an audio clip and a title, into the library's video objects. These
 * go to VideoUtils.createVideo along with a listener that posts progress notifications. The
 * finished file is saved as a SequenceVideo row and to the gallery, and its path is passed to
 * onSuccess. onFinally recycles the overlay bitmaps and cancels the progress notification by the
 * listener's id.
 */
package com.obroro.android.vidit.task;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.obroro.android.vidit.R;
import com.obroro.android.vidit.constant.IntentConstants;
import com.obroro.android.vidit.constant.PreviewConstants;
import com.obroro.android.vidit.data.DataProvider;
import com.obroro.android.vidit.media.MediaHelper;
import com.obroro.android.vidit.model.Sequence;
import com.obroro.android.vidit.model.SequenceVideo;
import com.obroro.android.vidit.model.VideoDirection;
import com.obroro.android.vidit.notif.NotificationHelper;
import com.obroro.lib.videoutils.JAudio;
import com.obroro.lib.videoutils.JText;
import com.obroro.lib.videoutils.JVideo;
import com.obroro.lib.videoutils.VideoGenerationListener;
import com.obroro.lib.videoutils.VideoUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

public class GenerateVideoTask extends SafeAsyncTask<String> {

    private Context context;
    private DataProvider dataProvider;
    private VideoInfo videoInfo;
    private int totalImgs;
    private VideoListener videoListener;

    public GenerateVideoTask(Context context, DataProvider dataProvider, VideoInfo videoInfo){
        // Created in the constructor, so its id is fixed before any progress callback and is still
        // known in onFinally when the same notification is cancelled.
        videoListener = new VideoListener();
        this.context = context.getApplicationContext();
        this.dataProvider = dataProvider;
        this.videoInfo = videoInfo;
    }

    @Override
    public String call() throws Exception {

        Sequence sequence = new Sequence(dataProvider.getSequence(videoInfo.sequenceId));
        // The timestamp suffix keeps file names distinct across runs for the same sequence, e.g.
        // "Trip_" followed by the current milliseconds.
        File videoFile = MediaHelper.getVideoFile(sequence.getName()+ "_" + System.currentTimeMillis());
        String videoPath = videoFile.getAbsolutePath();
        String[] imgs = getImagesPathsArrayOfSequence(sequence);
        this.totalImgs = imgs.length;
        // Dividing by PreviewConstants.MILS converts the per-frame duration for JVideo. The double
        // cast keeps the fraction that long division would drop.
        double time = videoInfo.milsFrame / (double) PreviewConstants.MILS;
        JVideo video = new JVideo(videoInfo.size, videoInfo.size, time, imgs, videoPath);
        if(videoInfo.drawables != null){
            video.setDrawables(videoInfo.drawables.toArray(new Drawable[videoInfo.drawables.size()]));
        }

        // A null or empty audio path gives no audio track. Otherwise the clip is trimmed to the
        // start and end offsets.
        JAudio audio = TextUtils.isEmpty(videoInfo.audioPath) ? null : new JAudio(videoInfo.audioPath);
        if(audio != null){
            audio.setStart(videoInfo.audioMilsStart);
            audio.setEnd(videoInfo.audioMilsEnd);
        }
        JText title = videoInfo.title == null ? null : new JText(videoInfo.title, videoInfo.titleTime);
        // The database row and the gallery copy are written only if this call returns without
        // throwing.
        VideoUtils.createVideo(video, audio, title, videoListener);

        //save to db
        SequenceVideo sq = new SequenceVideo();
        sq.setSequenceId(videoInfo.sequenceId);
        sq.setTaken(new Date());
        sq.setUri(Uri.parse(videoPath));
        dataProvider.saveSequenceVideo(sq);

        MediaHelper.saveVideoToGallery(context, videoPath);
        return videoPath;
    }

    /**
     * Reads the uri column of each image row, in the order given by the direction, and keeps only
     * the path part of each URI. After the first moveToNext the position is 0, so getPosition
     * indexes straight into the array sized by getCount. No rows gives an empty array.
     */
    private String[] getImagesPathsArrayOfSequence(Sequence sequence){
        Cursor siCursor = dataProvider.getAllSequenceImage(sequence.getId(), videoInfo.direction);
        int column_index = siCursor.getColumnIndex("uri");
        String[] paths = new String[siCursor.getCount()];
        while(siCursor.moveToNext()) {
            Uri uri = Uri.parse(siCursor.getString(column_index));
            paths[siCursor.getPosition()] = uri.getPath();
        }
        siCursor.close();
        return paths;
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        // Prints the trace and shows an error notification. Any steps in call after the one that
        // threw are skipped.
        super.onException(e);
        e.printStackTrace();
        NotificationHelper.showVideoGenerationNotificationError(context);
    }

    @Override
    protected void onSuccess(String filePath) throws Exception {
        super.onSuccess(filePath);
        //showNotif
        NotificationHelper.showVideoCreatedNotif(context, videoInfo.sequenceId, filePath);
        // Sends the same action as AddSequenceImageTask, so the same receivers hear of the change.
        Intent intent = new Intent(IntentConstants.ACTION_SECUENCE_IMAGE_ADDED);
        context.sendBroadcast(intent);
    }

    @Override
    protected void onFinally() throws RuntimeException {
        super.onFinally();
        cleanDrawables();
        NotificationHelper.cancelNotification(context, (int) videoListener.id);
    }

    /**
     * Runs the recycling on a new thread once generation has ended, on success and failure alike.
     * Drawables that are not BitmapDrawable are left untouched.
     */
    private void cleanDrawables(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(videoInfo != null && videoInfo.drawables != null){
                    for(Drawable drawable : videoInfo.drawables)
                        if(drawable instanceof BitmapDrawable){
                            ((BitmapDrawable) drawable).getBitmap().recycle();
                        }
                }
            }
        }).start();
    }

    /**
     * Holder for generation options, filled by the caller. drawables and title may be null, and
     * audioPath may be empty.
     */
    public static class VideoInfo{
        public Drawable title;
        public List<Drawable> drawables;
        public long sequenceId;
        public VideoDirection direction;
        public int size;
        public long milsFrame;
        public String audioPath;
        public int audioMilsStart;
        public int audioMilsEnd;
        public long titleTime;
    }

    /**
     * Declared as an inner class so it can reach context for strings and notifications. Every
     * callback reposts under the same id with the current stage, e.g. the processing-image text
     * followed by the image number.
     */
    public class VideoListener implements VideoGenerationListener{

        public long id = System.currentTimeMillis();

        @Override
        public void onTitleGeneration() {
            NotificationHelper.showVideoGenerationNotification(context, id, context.getString(R.string.generating_vidit), context.getString(R.string.processing_title));
        }

        @Override
        public void onImageGeneration(int image) {
            NotificationHelper.showVideoGenerationNotification(context, id, context.getString(R.string.generating_vidit), context.getString(R.string.processing_image) + " " + image);
        }

        @Override
        public void onAudioGeneration() {
            NotificationHelper.showVideoGenerationNotification(context, id, context.getString(R.string.generating_vidit), context.getString(R.string.processing_audio));
        }
    }
}
