/*
 * Drives the sequence items screen under Robolectric against rows saved through the test base's
 * data provider. It checks the image and video grids, the title count, the generate-video menu
 * item, taps on items, multi-select deletion, deleting the whole sequence, and the route from a
 * video-created notification. Each test builds a sequence with sequence(...) and launches the
 * activity with an intent from intentFor carrying that sequence's id. Rows are read back as
 * Cursors through uriAt, and the video dialog is found through dialogVideo.
 */
package com.obroro.android.vidit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.widget.GridView;
import android.widget.VideoView;

import com.obroro.android.vidit.fragment.VideoDialogFragment;
import com.obroro.android.vidit.model.Sequence;
import com.obroro.android.vidit.model.SequenceImage;
import com.obroro.android.vidit.model.SequenceItem;
import com.obroro.android.vidit.model.SequenceVideo;
import com.obroro.android.vidit.notif.NotificationHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Date;

public class SequenceItemsTest extends AppTestBase {

    private static final String VIDEO = "/sdcard/Vidiit/VidiitVid/Garden_1.mp4";

    /** A sequence with images file:///sdcard/i0.jpg ... and one video when asked. */
    private static Sequence sequence(int images, boolean video) {
        // The sequence is saved before any item because item copies sequence.getId() into each
        // image and video row to link it to the sequence.
        Sequence sequence = new Sequence();
        sequence.setName("Garden");
        sequence.setCreationDate(new Date());
        sequence.setReminderType(Sequence.ReminderType.NONE);
        dataProvider().saveSequence(sequence);
        for (int i = 0; i < images; i++) {
            dataProvider().saveSequenceImage(item(new SequenceImage(), sequence, "file:///sdcard/i" + i + ".jpg"));
        }
        if (video) {
            dataProvider().saveSequenceVideo(item(new SequenceVideo(), sequence, VIDEO));
        }
        return sequence;
    }

    /**
     * Generic over SequenceItem so one helper fills both SequenceImage and SequenceVideo. It
     * returns the same object, so the fill can sit inside the save call; every item gets the
     * current time as its taken date.
     */
    private static <T extends SequenceItem> T item(T item, Sequence sequence, String uri) {
        item.setSequenceId(sequence.getId());
        item.setUri(Uri.parse(uri));
        item.setTaken(new Date());
        return item;
    }

    private static ActivityController<SequenceItemsActivity_> start(Intent intent) {
        ActivityController<SequenceItemsActivity_> controller = Robolectric.buildActivity(SequenceItemsActivity_.class, intent).setup();
        // Before handing back the controller, start passes waitFor the check that the image grid
        // has an adapter, so callers read rows only after that call has returned.
        waitFor(() -> images(controller.get()).getAdapter() != null);
        return controller;
    }

    private static SequenceItemsActivity_ launch(Intent intent) {
        return start(intent).get();
    }

    private static Intent intentFor(Sequence sequence) {
        // The screen is told which sequence to show only through the extra key
        // "extra.sequence_id".
        return new Intent(RuntimeEnvironment.getApplication(), SequenceItemsActivity_.class)
                .putExtra("extra.sequence_id", sequence.getId());
    }

    private static SequenceItemsActivity_ launch(Sequence sequence) {
        return launch(intentFor(sequence));
    }

    private static GridView images(SequenceItemsActivity activity) {
        return (GridView) activity.findViewById(R.id.sequence_grid);
    }

    private static String uriAt(GridView grid, int position) {
        Cursor row = (Cursor) grid.getAdapter().getItem(position);
        return row.getString(row.getColumnIndex("uri"));
    }

    private static VideoView dialogVideo(SequenceItemsActivity activity) {
        // Idling the main looper runs queued main-thread work, such as a pending fragment
        // transaction, before the fragment tagged "dialog" is looked up and its video view read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        VideoDialogFragment dialog = (VideoDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return dialog.getView().findViewById(R.id.video_view);
    }

    @Test
    public void showsImagesNewestFirstTheCountAndTheVideos() {
        // Images are saved i0, i1, i2, but the grid must list them reversed: i2 at position 0 and
        // i0 at position 2. The title must read "3 images", and the separate video grid must hold
        // the video path.
        SequenceItemsActivity activity = launch(sequence(3, true));
        GridView images = images(activity);
        assertEquals(3, images.getAdapter().getCount());
        assertEquals("file:///sdcard/i2.jpg", uriAt(images, 0));
        assertEquals("file:///sdcard/i0.jpg", uriAt(images, 2));
        assertEquals("3 images", activity.getSupportActionBar().getTitle());
        GridView videos = (GridView) activity.findViewById(R.id.sliding_content);
        assertEquals(VIDEO, uriAt(videos, 0));

        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_generate_video).isVisible());
        MenuBuilder single = new MenuBuilder(activity);
        launch(sequence(1, false)).onCreateOptionsMenu(single);
        assertFalse(single.findItem(R.id.action_generate_video).isVisible());
    }

    @Test
    public void aNewIntentShowsTheOtherSequence() {
        // newIntent sends a three-image sequence to the activity that shows the one-image one. The
        // wait uses the grid found before the switch, so that same grid must be reloaded to 3
        // rows.
        ActivityController<SequenceItemsActivity_> controller = start(intentFor(sequence(1, false)));
        GridView images = images(controller.get());
        assertEquals(1, images.getAdapter().getCount());
        controller.newIntent(intentFor(sequence(3, true)));
        waitFor(() -> images.getAdapter().getCount() == 3);
        assertEquals(VIDEO, uriAt((GridView) controller.get().findViewById(R.id.sliding_content), 0));
    }

    @Test
    public void tapsOpenTheImageViewerAndTheVideoDialogThatShares() {
        ActivityController<SequenceItemsActivity_> controller = start(intentFor(sequence(1, true)));
        SequenceItemsActivity activity = controller.get();
        GridView images = images(activity);
        images.performItemClick(images.getAdapter().getView(0, null, images), 0, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals("file:///sdcard/i0.jpg", view.getDataString());

        GridView videos = (GridView) activity.findViewById(R.id.sliding_content);
        videos.performItemClick(videos.getAdapter().getView(0, null, videos), 0, 0);
        VideoView video = dialogVideo(activity);
        assertEquals(VIDEO, shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        ((View) video.getParent()).findViewById(R.id.viral_item).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/mp4", share.getType());
        assertEquals(Uri.parse("file://" + VIDEO), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // turned, the screen is made anew and the dialog plays the same video
        controller.recreate();
        assertEquals(VIDEO, shadowOf(dialogVideo(controller.get())).getVideoPath());
    }

    @Test
    public void longPressSelectsImagesAndTheContextualBarDeletesThem() {
        Sequence sequence = sequence(3, false);
        SequenceItemsActivity activity = launch(sequence);
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        GridView images = images(activity);
        // The long press goes straight to the listener at row 0, then row 2 is tapped. After
        // idling, row 2 must be activated and row 1 not.
        images.getOnItemLongClickListener().onItemLongClick(images, images.getAdapter().getView(0, null, images), 0, 0);
        images.performItemClick(images.getAdapter().getView(2, null, images), 2, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(images.getChildAt(2).isActivated() && !images.getChildAt(1).isActivated());

        ArrayList<View> delete = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(delete,
                activity.getString(R.string.action_remove_sequence_images), View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();
        // With rows i2, i1, i0, deleting rows 0 and 2 removes i2 and i0 and leaves i1, both on
        // screen and in the stored images. The title turns singular, "1 image".
        waitFor(() -> images.getAdapter().getCount() == 1);
        assertEquals("file:///sdcard/i1.jpg", uriAt(images, 0));
        assertEquals(1, dataProvider().getAllSequenceImage(sequence.getId(), null).getCount());
        assertEquals("1 image", activity.getSupportActionBar().getTitle());
        // This menu was created before the deletion, so the activity must hide the generate-video
        // item in that same menu once one image is left.
        assertFalse(menu.findItem(R.id.action_generate_video).isVisible());
    }

    @Test
    public void deletingTheSequenceAsksThenClosesTheScreen() {
        Sequence sequence = sequence(1, false);
        SequenceItemsActivity activity = launch(sequence);
        shadowOf(activity).clickMenuItem(R.id.action_remove_sequence);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dataProvider().getSequence(sequence.getId()).getCount() == 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoCreatedNotificationOpensTheItemsScreenWithTheVideo() {
        Context app = RuntimeEnvironment.getApplication();
        Sequence sequence = sequence(2, true);
        NotificationHelper.showVideoCreatedNotif(app, sequence.getId(), VIDEO);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);

        // The notification's pending intent opens the sequences list rather than the items screen.
        // The list must then start the items screen itself, and that screen must open the video
        // dialog at once.
        SequencesActivity_ list = Robolectric.buildActivity(SequencesActivity_.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        Intent items = shadowOf(list).getNextStartedActivity();
        assertEquals(SequenceItemsActivity_.class.getName(), items.getComponent().getClassName());
        SequenceItemsActivity activity = launch(items);
        assertEquals(VIDEO, shadowOf(dialogVideo(activity)).getVideoPath());
    }
}
