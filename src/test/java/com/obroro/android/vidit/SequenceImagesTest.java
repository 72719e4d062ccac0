/*
 * Tests adding images to a sequence from a list card's camera action and from the album and photo
 * multi-picker. MediaProvider is registered under MediaStore's authority, so the app's gallery
 * inserts, queries and calls land in an in-memory SQLite table. The camera test follows a shot
 * into the store, the gallery and the card, then cancels the camera the app opens again; the
 * picker test chooses photos in two albums and checks each is stored once.
 */
package com.obroro.android.vidit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obroro.android.vidit.media.MediaHelper;
import com.obroro.android.vidit.model.Sequence;
import com.obroro.android.vidit.model.VideoDirection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

public class SequenceImagesTest extends AppTestBase {

    /**
     * The device's image store: one table with the columns the app writes and reads. Its file scan
     * (run when a camera intent with a file Uri starts) hands back the file's own Uri.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) makes a database in memory, so each provider instance starts
         * empty.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns carry no types; the table keeps whatever values the app writes.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data, bucket_id, bucket_display_name, title,"
                    + " _display_name, description, date_added, datetaken, date_modified, mime_type, _size)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The Uri is ignored, so every query reads the one images table, with the caller's
            // columns, filter and order.
            return db.query("images", columns, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given Uri; a failed insert appends -1.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Whatever the method name, the answer is the file Uri of the path passed as arg.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            // Type, delete and update are not supported and report nothing done.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Sequence sequence() {
        Sequence sequence = new Sequence();
        sequence.setName("Garden");
        sequence.setCreationDate(new Date());
        sequence.setReminderType(Sequence.ReminderType.NONE);
        dataProvider().saveSequence(sequence);
        return sequence;
    }

    private static HashSet<String> storedUris(long sequenceId) {
        HashSet<String> uris = new HashSet<String>();
        Cursor cursor = dataProvider().getAllSequenceImage(sequenceId, VideoDirection.BACK);
        while (cursor.moveToNext()) {
            uris.add(cursor.getString(cursor.getColumnIndex("uri")));
        }
        return uris;
    }

    private static Intent startedForResult(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void cameraShotsFromACardAreSavedUntilCancelled() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Two sequences are stored; their list order is not fixed, so the test picks the one at
        // position 1 and derives the other: with ids 1 and 2 and position 1 holding 2, other is 1
        // + 2 - 2 = 1.
        long[] ids = { sequence().getId(), sequence().getId() };
        SequencesActivity_ activity = Robolectric.buildActivity(SequencesActivity_.class).setup().get();
        ListView list = activity.sequencesFragment.getListView();
        waitFor(() -> list.getAdapter() != null);
        long sequence = list.getAdapter().getItemId(1);
        long other = ids[0] + ids[1] - sequence;
        list.getAdapter().getView(1, null, list).findViewById(R.id.add_new_image).performClick();
        // Item 0 of the add dialog is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        Intent camera = startedForResult(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app chooses where the shot goes; the camera result carries no data, as when a
        // picture is written to that output Uri.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> storedUris(sequence).contains(shot.toString()));
        // The other sequence is left untouched.
        assertEquals(0, storedUris(other).size());
        Cursor gallery = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED }, null, null, null);
        // The shot is added to the gallery once, under its file path.
        assertEquals(1, gallery.getCount());
        gallery.moveToFirst();
        assertEquals(shot.getPath(), gallery.getString(0));
        // in seconds, as the store keeps it
        assertTrue(Math.abs(gallery.getLong(1) - System.currentTimeMillis() / 1000) < 60);
        waitFor(() -> {
            // The card's cursor row must come to hold the new shot's uri.
            Cursor card = (Cursor) list.getAdapter().getItem(1);
            return shot.toString().equals(card.getString(card.getColumnIndex("uri")));
        });
        ImageView cardImage = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.bg_image);
        waitFor(() -> cardImage.getDrawable() != null);

        // After a good shot the app starts the camera again; cancelling ends that loop with no
        // further request and no new row.
        Intent again = startedForResult(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, again.getAction());
        shadowOf(activity).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(1, storedUris(sequence).size());
    }

    @Test
    public void photosPickedInTwoAlbumsAreAllStoredOnce() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Two files in DCIM and one in Pictures are saved to the gallery first, which gives the
        // two albums counted below.
        String[] files = { "file:///sdcard/DCIM/a1.jpg", "file:///sdcard/DCIM/a2.jpg", "file:///sdcard/Pictures/b1.jpg" };
        for (String file : files) {
            MediaHelper.saveImageToGallery(RuntimeEnvironment.getApplication(), Uri.parse(file));
        }
        Sequence sequence = sequence();
        SequenceItemsActivity_ items = Robolectric.buildActivity(SequenceItemsActivity_.class,
                new Intent().putExtra("extra.sequence_id", sequence.getId())).setup().get();
        shadowOf(items).clickMenuItem(R.id.action_add_image);
        // Item 1 of the add dialog picks from the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        Intent pick = startedForResult(items);
        // The album screen is opened with the intent the items screen fired.
        MultiPickAlbumActivity_ albums = Robolectric.buildActivity(MultiPickAlbumActivity_.class, pick).setup().get();
        GridView albumGrid = (GridView) albums.findViewById(R.id.gridGallery);
        assertEquals(2, albumGrid.getAdapter().getCount());
        // Both albums picked whole, then the first opened again and left as it was.
        for (int album : new int[] { 0, 1, 0 }) {
            albumGrid.performItemClick(null, album, album);
            Intent open = startedForResult(albums);
            MultiPickPhotoActivity_ photos = Robolectric.buildActivity(MultiPickPhotoActivity_.class, open).setup().get();
            GridView grid = (GridView) photos.findViewById(R.id.gridGallery);
            waitFor(() -> grid.getAdapter().getCount() > 0);
            // Photos are tapped only when the open intent has no "extra.all_path" extra, so the
            // third pass, reopening the first album, returns without taps.
            for (int i = 0; open.getStringArrayExtra("extra.all_path") == null && i < grid.getAdapter().getCount(); i++) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
            photos.findViewById(R.id.actionbar_done).performClick();
            // The photo screen's result is handed back to the album screen as if it had returned.
            shadowOf(albums).receiveResult(open, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
        }
        assertEquals(View.VISIBLE, albumGrid.getAdapter().getView(1, null, albumGrid)
                .findViewById(R.id.gallery_check).getVisibility());
        albums.findViewById(R.id.actionbar_done).performClick();
        shadowOf(items).receiveResult(pick, Activity.RESULT_OK, shadowOf(albums).getResultIntent());

        GridView images = (GridView) items.findViewById(R.id.sequence_grid);
        // The count of 3 shows no photo was added twice even though the first album came back
        // twice; the set compared below would not catch a duplicate.
        waitFor(() -> images.getAdapter().getCount() == 3);
        assertEquals(new HashSet<String>(Arrays.asList(files)), storedUris(sequence.getId()));
        // each photo screen's loading thread has ended
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getClass().getName().startsWith(MultiPickPhotoActivity.class.getName())));
    }
}
