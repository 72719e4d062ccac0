/*
 * Works on the store, the reminder helper, the reminder receiver and the name widget directly,
 * without opening any screen. sequence saves a sequence with its reminder switched on, item fills
 * any SequenceItem subtype so images and videos share one setup, and uris collects a cursor's uri
 * column in cursor order.
 */
package com.obroro.android.vidit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.obroro.android.vidit.broadcast.ReminderReceiver_;
import com.obroro.android.vidit.model.Sequence;
import com.obroro.android.vidit.model.SequenceImage;
import com.obroro.android.vidit.model.SequenceItem;
import com.obroro.android.vidit.model.SequenceVideo;
import com.obroro.android.vidit.model.VideoDirection;
import com.obroro.android.vidit.notif.ReminderHelper;
import com.obroro.android.vidit.ui.widget.CountdownEditText;
import com.obroro.android.vidit.ui.widget.CountdownEditText_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The rules the jobs rest on: item order and deletes in the store, reminder due times, a reminder
 * whose sequence is gone, and the name field's limit.
 */
public class RulesTest extends AppTestBase {

    private static Sequence sequence(Sequence.ReminderType type) {
        Sequence sequence = new Sequence();
        sequence.setName("S");
        sequence.setCreationDate(new Date());
        sequence.setReminderType(type);
        sequence.setReminderEnabled(true);
        dataProvider().saveSequence(sequence);
        return sequence;
    }

    /**
     * Returns the same object, so it can be passed straight to a save call.
     */
    private static <T extends SequenceItem> T item(T item, long sequenceId, String uri) {
        item.setSequenceId(sequenceId);
        item.setUri(Uri.parse(uri));
        item.setTaken(new Date());
        return item;
    }

    private static long image(long sequenceId, String uri) {
        return dataProvider().saveSequenceImage(item(new SequenceImage(), sequenceId, uri));
    }

    /**
     * Reads from the cursor's current position to its end; a new cursor starts before the first
     * row, so all rows are returned.
     */
    private static List<String> uris(Cursor cursor) {
        List<String> uris = new ArrayList<String>();
        while (cursor.moveToNext()) {
            uris.add(cursor.getString(cursor.getColumnIndex("uri")));
        }
        return uris;
    }

    @Test
    public void itemsFollowTheDirectionAndDeletesTouchOnlyTheirRows() {
        long id = sequence(Sequence.ReminderType.NONE).getId();
        long other = sequence(Sequence.ReminderType.NONE).getId();
        // Three images in the order a, b, c, one video, and an image in another sequence to show
        // that deletes and lookups stay within their own sequence.
        long a = image(id, "file:///a.jpg");
        image(id, "file:///b.jpg");
        long c = image(id, "file:///c.jpg");
        long video = dataProvider().saveSequenceVideo(item(new SequenceVideo(), id, "/v.mp4"));
        image(other, "file:///o.jpg");
        // Single-row lookups by the ids the saves returned.
        assertEquals(Arrays.asList("file:///c.jpg"), uris(dataProvider().getSequenceImage(c)));
        assertEquals(Arrays.asList("/v.mp4"), uris(dataProvider().getSequenceVideo(video)));

        // BACK lists the last saved image first and FORWARD the first saved.
        assertEquals(Arrays.asList("file:///c.jpg", "file:///b.jpg", "file:///a.jpg"),
                uris(dataProvider().getAllSequenceImage(id, VideoDirection.BACK)));
        assertEquals(Arrays.asList("file:///a.jpg", "file:///b.jpg", "file:///c.jpg"),
                uris(dataProvider().getAllSequenceImage(id, VideoDirection.FORWARD)));
        assertEquals(Arrays.asList("/v.mp4"), uris(dataProvider().getAllSequenceVideo(id)));

        // A bulk delete by id leaves only b.
        dataProvider().deleteBulkImages(Arrays.asList(a, c));
        assertEquals(Arrays.asList("file:///b.jpg"), uris(dataProvider().getAllSequenceImage(id, VideoDirection.BACK)));
        // Deleting the sequence removes its video too, while the other sequence's image stays.
        dataProvider().deleteSequence(id);
        assertEquals(0, dataProvider().getAllSequenceVideo(id).getCount());
        assertEquals(Arrays.asList("file:///o.jpg"), uris(dataProvider().getAllSequenceImage(other, VideoDirection.BACK)));
    }

    @Test
    public void remindersFallDueNextAtTheirTimeAndNoneSchedulesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // A NONE reminder schedules nothing.
        ReminderHelper.createNewReminder(app, sequence(Sequence.ReminderType.NONE));
        assertTrue(ReminderTest.alarms().getScheduledAlarms().isEmpty());

        Calendar now = Calendar.getInstance();
        Sequence hourly = sequence(Sequence.ReminderType.HOUR);
        // One minute before the current minute: at 14:10 it is (10 + 59) % 60 = 9, already past,
        // so the next due time is in the next hour; at 14:00 it is 59, later in the same hour.
        // Either way it is due within an hour.
        hourly.setReminderMinute((now.get(Calendar.MINUTE) + 59) % 60);
        Sequence weekly = sequence(Sequence.ReminderType.WEEK);
        // The current minute has already begun, so the next weekly occurrence at this day and time
        // is almost seven days away, which is what the bounds below allow.
        weekly.setReminderDayOfWeek(now.get(Calendar.DAY_OF_WEEK));
        weekly.setReminderHour(now.get(Calendar.HOUR_OF_DAY));
        weekly.setReminderMinute(now.get(Calendar.MINUTE));
        for (Sequence sequence : new Sequence[] { hourly, weekly }) {
            // stored as scheduled, so the app's start task, still running, sets the same alarm
            dataProvider().updateSequence(sequence);
            ReminderHelper.createNewReminder(app, sequence);
        }
        long hourDue = ReminderTest.alarmFor(hourly.getId()).getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(hourDue > 0 && hourDue <= 3600000L);
        long weekDue = ReminderTest.alarmFor(weekly.getId()).getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(weekDue > 6 * 86400000L && weekDue <= 7 * 86400000L);
    }

    @Test
    public void reminderOfADeletedSequenceNotifiesAndSchedulesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // The store holds no sequence 42, and the receiver is called directly with that id.
        new ReminderReceiver_().onReceive(app, new Intent().putExtra("extra.sequence_id", 42L));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertNull(ReminderTest.alarmFor(42L));
    }

    @Test
    public void nameFieldStopsAtItsLimitAndClears() {
        // The widget is built on an activity that is not set up, used only as a context.
        CountdownEditText field = CountdownEditText_.build(Robolectric.buildActivity(SequencesActivity_.class).get());
        TextView text = field.findViewById(R.id.countdown_text);
        TextView count = field.findViewById(R.id.countdown_num);
        for (int i = 0; i < 60; i++) {
            text.append("x");
        }
        // Sixty appends stop at 50 characters, and the counter shows 0 left.
        assertEquals(50, field.getText().length());
        assertEquals("0", count.getText().toString());
        field.findViewById(R.id.text_clear).performClick();
        assertEquals("", field.getText());
        // Clearing empties the text and resets the counter to 50.
        assertEquals("50", count.getText().toString());
    }
}
