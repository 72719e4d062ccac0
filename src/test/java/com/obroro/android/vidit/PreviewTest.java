/*
 * Runs the video preview screen on images that are really decoded and drawn, using native
 * graphics. openPreview stores a sequence with three single-colour PNGs, pauses frame callbacks
 * and opens the screen; waitForNewPreview then advances the main looper in 20 ms steps until a
 * different, running SoundAnimationDrawable is shown, which is how every setting change is
 * detected. controller, activity and preview are set only by openPreview and read by the other
 * helpers, so each test calls it first. One test walks every setting and checks the rebuilt
 * animation; the other generates the video and reads its first frame back with FFmpeg.
 */
package com.obroro.android.vidit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obroro.android.vidit.fragment.PreviewVideoFragment;
import com.obroro.android.vidit.model.Sequence;
import com.obroro.android.vidit.model.SequenceImage;
import com.obroro.android.vidit.ui.widget.preview.SoundAnimationDrawable;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Date;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewTest extends AppTestBase {

    /**
     * Set in openPreview; the controller is kept so the test can pause and resume the screen
     * around activity results.
     */
    private ActivityController<PreviewVideoActivity_> controller;
    private PreviewVideoActivity_ activity;
    /**
     * The view whose drawable is the playing preview animation.
     */
    private ImageView preview;

    /** Opens the preview of a stored sequence of three real images and waits for it to play. */
    private long openPreview() throws Exception {
        Sequence sequence = new Sequence();
        sequence.setName("Garden");
        sequence.setCreationDate(new Date());
        // No reminder, so opening the preview schedules no alarm.
        sequence.setReminderType(Sequence.ReminderType.NONE);
        long id = dataProvider().saveSequence(sequence);
        // Saved in this order, so green is the oldest image and black the newest; the generate
        // test relies on that order.
        int[] colors = { Color.GREEN, Color.MAGENTA, Color.BLACK };
        for (int i = 0; i < colors.length; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "img" + i + ".png");
            // 60 by 40 pixels filled with one colour and written as PNG, which is lossless, so the
            // colour decoded later matches exactly.
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            SequenceImage image = new SequenceImage();
            image.setSequenceId(id);
            image.setUri(Uri.fromFile(file));
            image.setTaken(new Date());
            dataProvider().saveSequenceImage(image);
        }
        // The preview animates without end: frames then run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(PreviewVideoActivity_.class,
                new Intent().putExtra("extra.sequence_id", id)).setup();
        activity = controller.get();
        preview = (ImageView) activity.findViewById(R.id.preview_video_img);
        // Passing null accepts any drawable that is present and running.
        waitForNewPreview(null);
        return id;
    }

    /** Waits until a preview other than the given one is playing, and returns it. */
    private SoundAnimationDrawable waitForNewPreview(Drawable old) {
        waitFor(() -> {
            // Each check moves the paused main looper 20 ms ahead, so posted work and frame
            // changes get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Compares by identity, so a rebuilt animation is found even when its frames look the
            // same as before.
            return preview.getDrawable() != null && preview.getDrawable() != old
                    && ((SoundAnimationDrawable) preview.getDrawable()).isRunning();
        });
        return (SoundAnimationDrawable) preview.getDrawable();
    }

    /**
     * Calls the listener's start and stop around setProgress the way a touch drag does, so code
     * that reacts when tracking stops also runs.
     */
    private void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    /**
     * The view and the resource give different Drawable objects, so their current bitmaps are
     * compared pixel by pixel.
     */
    private boolean shows(int viewId, int drawableId) {
        Drawable shown = ((ImageView) activity.findViewById(viewId)).getDrawable().getCurrent();
        Drawable expected = activity.getDrawable(drawableId).getCurrent();
        return ((BitmapDrawable) shown).getBitmap().sameAs(((BitmapDrawable) expected).getBitmap());
    }

    /**
     * Draws the drawable into a 50 by 50 bitmap and reads the pixel at (1, 1), near the corner, to
     * find a frame's background colour.
     */
    private static int pixel(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 50, 50);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(1, 1);
    }

    @Test
    public void previewPlaysTheSequenceAndEachSettingRebuildsIt() throws Exception {
        openPreview();
        PreviewVideoFragment fragment = (PreviewVideoFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_preview_video);
        SoundAnimationDrawable animation = (SoundAnimationDrawable) preview.getDrawable();
        // Three stored images give three frames.
        assertEquals(3, animation.getNumberOfFrames());
        assertEquals(View.GONE, activity.findViewById(R.id.preview_progress).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollview).getVisibility());
        Drawable first = animation.getCurrent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // 150 ms of clock is enough for the animation to leave its first frame.
        assertNotSame(first, animation.getCurrent());

        // speed: 20 - 5 steps of 100 ms
        drag((SeekBar) activity.findViewById(R.id.seekbar_video_time), 5);
        SoundAnimationDrawable slow = waitForNewPreview(animation);
        assertEquals(1500, slow.getDuration(0));
        assertEquals("1.5 s per frame", ((TextView) activity.findViewById(R.id.video_time)).getText().toString());
        // The slow speed also changes the summary icon.
        assertTrue(shows(R.id.details_speed, R.drawable.ic_speed_slow));

        // direction: oldest first plays the frames reversed
        activity.findViewById(R.id.forward).performClick();
        SoundAnimationDrawable forward = waitForNewPreview(slow);
        // The same frame object reappears at the opposite end, so changing direction reorders the
        // decoded frames instead of decoding them again.
        assertSame(slow.getFrame(2), forward.getFrame(0));
        assertTrue(shows(R.id.details_direction, R.drawable.ic_dir_forward));

        // title text, then its time, then its background colour
        ((EditText) activity.findViewById(R.id.countdown_text)).setText("Garden");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SoundAnimationDrawable titled = waitForNewPreview(forward);
        // The title adds one frame, 3 + 1 = 4, shown first for 2000 ms.
        assertEquals(4, titled.getNumberOfFrames());
        assertEquals(2000, titled.getDuration(0));
        assertTrue(shows(R.id.details_title, R.drawable.ic_text_on));
        drag((SeekBar) activity.findViewById(R.id.seekbar_title_time), 1);
        SoundAnimationDrawable shortTitle = waitForNewPreview(titled);
        // Title progress 1 gives 1000 ms for the title frame.
        assertEquals(1000, shortTitle.getDuration(0));
        activity.findViewById(R.id.select_color_background).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) shadowOf(picker).getView()).getChildAt(2).performClick();
        SoundAnimationDrawable red = waitForNewPreview(shortTitle);
        assertEquals(Color.RED, pixel(red.getFrame(0)));
        // The earlier animation's title frame is still black, so the colour change built a new
        // frame instead of repainting the old one.
        assertEquals(Color.BLACK, pixel(shortTitle.getFrame(0)));

        // audio: picked file, whole length, then a shorter end
        File audio = new File(activity.getExternalFilesDir(null), "song.mp3");
        // The file is never written; the media player shadow is told the path lasts 5000 ms and
        // prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        activity.findViewById(R.id.audio_edit).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("audio/*", request.getType());
        // The result is delivered between pause and resume, the order in which a real activity
        // receives it.
        controller.pause();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(audio)));
        controller.resume();
        SoundAnimationDrawable withAudio = waitForNewPreview(red);
        assertEquals(audio.getPath(), fragment.getAudioPath());
        // With no trimming yet, the audio runs over its whole 5000 ms.
        assertEquals(5000, fragment.getAudioEnd());
        assertTrue(shows(R.id.details_audio, R.drawable.ic_audio_on));
        ViewGroup selector = (ViewGroup) activity.findViewById(R.id.waveform_layout);
        // The third child of the waveform layout is the end bar; moving it to 3000 keeps the start
        // at 0.
        drag((SeekBar) selector.getChildAt(2), 3000);
        SoundAnimationDrawable shortAudio = waitForNewPreview(withAudio);
        assertEquals(0, fragment.getAudioStart());
        assertEquals(3000, fragment.getAudioEnd());
        // stopped and started again, the audio plays again
        MediaPlayer player = ReflectionHelpers.getField(shortAudio, "mediaPlayer");
        // In ASSERT mode any player call made in a state that does not allow it throws, so this
        // stop and start pass only through valid states.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        shortAudio.stop();
        shortAudio.start();
        assertTrue(player.isPlaying());

        // a file the player can't read leaves the preview silent
        controller.pause();
        // No media info is registered for this path, so the player cannot read it, yet a running
        // preview must still appear.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(activity.getExternalFilesDir(null), "gone.mp3"))));
        controller.resume();
        SoundAnimationDrawable silent = waitForNewPreview(shortAudio);

        // the frames handed out, a new setting decodes the images again
        fragment.getDrawables();
        activity.findViewById(R.id.back).performClick();
        SoundAnimationDrawable decoded = waitForNewPreview(silent);
        // Three images plus the title frame.
        assertEquals(4, decoded.getNumberOfFrames());

        // leaving and coming back after the pick rebuilds the preview and shows the controls again
        controller.pause().resume();
        waitForNewPreview(decoded);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollview).getVisibility());
    }

    @Test
    public void generateRunsTheVideoTaskWithTheChosenSettingsAndCloses() throws Exception {
        // The check below expects a video 400 pixels wide when the size bar is at 0.
        long id = openPreview();
        drag((SeekBar) activity.findViewById(R.id.seekbar_video_size), 0);
        SoundAnimationDrawable back = (SoundAnimationDrawable) preview.getDrawable();
        activity.findViewById(R.id.forward).performClick();
        waitForNewPreview(back);
        // lets every frame be shown once, as the screen does before anyone can tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        shadowOf(activity).clickMenuItem(R.id.action_generate);
        // Generating closes the screen with RESULT_OK at once, while the video row is written
        // later, hence the wait.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        waitFor(() -> dataProvider().getAllSequenceVideo(id).getCount() == 1);
        Cursor video = dataProvider().getAllSequenceVideo(id);
        video.moveToFirst();
        // The stored uri is a file Uri, and its path is opened directly.
        FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(Uri.parse(video.getString(video.getColumnIndex("uri"))).getPath());
        grabber.start();
        assertEquals(400, grabber.getImageWidth());
        // Forward plays the oldest image, the green one, first.
        ByteBuffer first = (ByteBuffer) grabber.grabImage().image[0];
        // Pixel (200, 200) of a 400-wide frame starts at byte (200 × 400 + 200) × 3 = 240600,
        // assuming rows are packed with no padding.
        int center = (200 * 400 + 200) * 3;
        // High green and low blue match the green image; magenta or black would fail.
        assertTrue((first.get(center + 1) & 0xff) > 200 && (first.get(center) & 0xff) < 60);
        grabber.stop();
        video.close();
    }
}
