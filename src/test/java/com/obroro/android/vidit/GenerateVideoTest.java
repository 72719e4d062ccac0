/*
 * Runs GenerateVideoTask end to end under Robolectric. It saves a sequence with two images, builds
 * the VideoInfo the activity would pass, and checks the task's visible outputs. On success it
 * checks the notifications, the stored video row, the file's folder and name, the gallery insert,
 * and the encoded frames, size, codec and audio. On failure it checks that an error notification
 * appears and that no row is stored.
 */
package com.obroro.android.vidit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.obroro.android.vidit.model.Sequence;
import com.obroro.android.vidit.model.SequenceImage;
import com.obroro.android.vidit.model.VideoDirection;
import com.obroro.android.vidit.task.GenerateVideoTask;
import com.obroro.android.vidit.task.GenerateVideoTask.VideoInfo;
import com.obroro.android.vidit.ui.TextDrawable;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;

public class GenerateVideoTest extends AppTestBase {

    /**
     * Each test gets a fresh application, so files, notifications and the database start empty.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** A sequence with two stored images, and the preview's drawables of them, as the activity passes. */
    private VideoInfo videoInfo(String audioPath) throws Exception {
        // The sequence is saved first so that it has an id for the image rows and for
        // info.sequenceId.
        Sequence sequence = new Sequence();
        sequence.setName("Garden");
        sequence.setCreationDate(new Date());
        sequence.setReminderType(Sequence.ReminderType.NONE);
        dataProvider().saveSequence(sequence);
        VideoInfo info = new VideoInfo();
        info.drawables = new ArrayList<Drawable>();
        // Writes a red and a blue 120 px JPEG, stores each as a SequenceImage row, and decodes it
        // back into a drawable bounded to 120 px. The 160 px output size therefore needs scaling.
        for (int i = 0; i < 2; i++) {
            File file = new File(app.getExternalFilesDir(null), "img" + i + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(i == 0 ? Color.RED : Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            SequenceImage image = new SequenceImage();
            image.setSequenceId(sequence.getId());
            image.setUri(Uri.fromFile(file));
            image.setTaken(new Date());
            dataProvider().saveSequenceImage(image);
            BitmapDrawable drawable = new BitmapDrawable(app.getResources(), BitmapFactory.decodeFile(file.getPath()));
            drawable.setBounds(0, 0, 120, 120);
            info.drawables.add(drawable);
        }
        info.sequenceId = sequence.getId();
        info.direction = VideoDirection.BACK;
        // Output 160 px square, each image on screen 400 ms, title 500 ms, audio cut at 1000 ms of
        // the one-second tone.
        info.size = 160;
        info.milsFrame = 400;
        info.title = new TextDrawable(app, "Garden", Color.WHITE, Color.BLACK);
        info.titleTime = 500;
        info.audioPath = audioPath;
        info.audioMilsEnd = 1000;
        return info;
    }

    /**
     * Finds a notification by its title string; returns null when none is posted, which the wait
     * loops rely on.
     */
    private Notification notification(int title) {
        for (Notification n : notifications.getAllNotifications()) {
            if (app.getString(title).equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        return null;
    }

    /** One second of a 440 Hz tone, 16-bit mono PCM in a RIFF/WAVE file. */
    private String wav() throws Exception {
        // 44100 samples of 2 bytes follow the 44-byte header: 88244 bytes in all, with a RIFF size
        // of 36 + 88200 and a byte rate of 88200 per second.
        int rate = 44100;
        ByteBuffer wav = ByteBuffer.allocate(44 + 2 * rate).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 2 * rate).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(2 * rate);
        for (int i = 0; i < rate; i++) {
            // An amplitude of 8000 stays well inside the 16-bit range of ±32767.
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        File file = new File(app.getExternalFilesDir(null), "tone.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        return file.getPath();
    }

    @Test
    public void generatesTheVideoWithTitleAndAudio() throws Exception {
        // Robolectric's MediaStore refuses the _data column the app (target 19) may set on a device;
        // without a provider the resolver records the insert instead.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        VideoInfo info = videoInfo(wav());
        new GenerateVideoTask(app, dataProvider(), info).execute();
        // The progress notification stays until the task's end is handled on the main looper.
        long end = System.currentTimeMillis() + 30000;
        // Polls in real time every 20 ms for up to 30 s until the progress notification reads
        // processing_audio. This shows that the audio step was reached while the task is still
        // running.
        while (notification(R.string.generating_vidit) == null
                || !notification(R.string.generating_vidit).extras.getString(Notification.EXTRA_TEXT)
                        .equals(app.getString(R.string.processing_audio))) {
            assertTrue("no audio progress", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // waitFor runs the main looper, so the task's posted end handling can replace the progress
        // notification with the finished one.
        waitFor(() -> notification(R.string.notification_marquee_generated) != null);
        assertNull(notification(R.string.generating_vidit));
        // The finished notification's content intent carries the video's path, which every later
        // check compares against.
        String path = shadowOf(notification(R.string.notification_marquee_generated).contentIntent).getSavedIntent()
                .getStringExtra("extra.file_path");

        Cursor cursor = dataProvider().getAllSequenceVideo(info.sequenceId);
        assertTrue(cursor.moveToFirst());
        // The stored video row's uri must point at the same file as the notification.
        assertEquals(path, Uri.parse(cursor.getString(cursor.getColumnIndex("uri"))).getPath());
        cursor.close();
        File video = new File(path);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Vidiit/VidiitVid"), video.getParentFile());
        assertTrue(video.getName().startsWith("Garden_"));
        // With no MediaStore provider registered, the resolver only records the insert; DATE_ADDED
        // is in seconds, hence the division by 1000 and the 60 s window.
        ShadowContentResolver.InsertStatement gallery = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, gallery.getUri());
        assertEquals(path, gallery.getContentValues().getAsString(MediaStore.Video.VideoColumns.DATA));
        long added = gallery.getContentValues().getAsLong(MediaStore.Video.Media.DATE_ADDED);
        assertTrue(Math.abs(added - System.currentTimeMillis() / 1000) < 60);
        FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(video);
        grabber.start();
        int frames = 0;
        // Counts decoded video frames by grabbing until the file ends.
        while (grabber.grabImage() != null) {
            frames++;
        }
        // 160 comes from info.size, not from the 120 px source images.
        assertEquals(160, grabber.getImageWidth());
        assertEquals(160, grabber.getImageHeight());
        assertEquals(avcodec.AV_CODEC_ID_H264, grabber.getVideoCodec());
        // 0.5 s of title and 2 x 0.4 s of images at 25 fps
        assertEquals(33, frames);
        // One channel, matching the mono tone.
        assertEquals(1, grabber.getAudioChannels());
        grabber.stop();
    }

    @Test
    public void failedGenerationNotifiesTheErrorAndStoresNoVideo() throws Exception {
        File audio = new File(app.getExternalFilesDir(null), "broken.wav");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            // Plain text under a .wav name, so the audio step fails and the task ends in its error
            // path.
            out.write("not a sound".getBytes());
        }
        VideoInfo info = videoInfo(audio.getPath());
        new GenerateVideoTask(app, dataProvider(), info).execute();
        // Waits on the main looper until the error notification is posted.
        waitFor(() -> notification(R.string.notification_marquee_generated_error) != null);
        assertNull(notification(R.string.notification_marquee_generated));
        // A failed generation must leave no video row for the sequence.
        assertEquals(0, dataProvider().getAllSequenceVideo(info.sequenceId).getCount());
    }
}
