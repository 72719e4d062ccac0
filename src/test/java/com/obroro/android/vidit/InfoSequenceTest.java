/*
 * Drives the sequence info screen: creating a sequence from the list's add action, storing each
 * reminder type together with its next alarm, and editing a stored sequence from its items screen.
 * Each test fills in the screen's views, closes it through done(), then waits for the stored row
 * and the alarm before it reads them back through stored() and ReminderTest's alarm helpers. The
 * tests expect row ids to start at 1 in every test, so the store must begin empty each time.
 */
package com.obroro.android.vidit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obroro.android.vidit.fragment.SequencesFragment;
import com.obroro.android.vidit.model.Sequence;
import com.obroro.android.vidit.model.Sequence.ReminderType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

public class InfoSequenceTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, so its views exist before the
     * test sets them.
     */
    private static InfoSequenceActivity_ open(Intent intent) {
        return Robolectric.buildActivity(InfoSequenceActivity_.class, intent).setup().get();
    }

    /**
     * Clicks the done view in the custom action bar. Asserting isFinishing shows the screen
     * accepted the input and closed, and the save and scheduling that follow are then awaited by
     * the caller.
     */
    private static void done(InfoSequenceActivity_ info) {
        info.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_done).performClick();
        assertTrue(info.isFinishing());
    }

    /**
     * Wraps whatever the provider returns for the id in a new Sequence, so each call sees the
     * values currently stored and not an object the screen still holds.
     */
    private static Sequence stored(long id) {
        return new Sequence(dataProvider().getSequence(id));
    }

    @Test
    public void createdSequenceWithoutReminderIsStoredAndListed() {
        SequencesActivity_ list = Robolectric.buildActivity(SequencesActivity_.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.action_add);
        // The add menu item starts the info screen, and the intent it fired is replayed here to
        // open that screen.
        InfoSequenceActivity_ info = open(shadowOf(list).getNextStartedActivity());
        ((EditText) info.findViewById(R.id.countdown_text)).setText("Garden");
        done(info);

        SequencesFragment fragment = (SequencesFragment) list.getSupportFragmentManager()
                .findFragmentById(R.id.fragments_sequences);
        // The list is filled later than the save, so the wait requires both a ready adapter and
        // exactly one row.
        waitFor(() -> fragment.getListAdapter() != null && fragment.getListAdapter().getCount() == 1);
        ListAdapter adapter = fragment.getListAdapter();
        // Builds the row view for position 0 to read the name it displays.
        View item = adapter.getView(0, null, fragment.getListView());
        assertEquals("Garden", ((TextView) item.findViewById(R.id.sequence_name)).getText().toString());
        // The reminder box was never checked, so the stored type is NONE and no alarm may be
        // scheduled.
        assertEquals(ReminderType.NONE, stored(1).getReminderType());
        assertTrue(ReminderTest.alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void eachReminderTypeIsStoredAndItsNextAlarmSet() {
        // Both arrays are indexed by spinner position: 0 is hourly (3600000 ms), 1 daily (86400000
        // ms) and 2 weekly (seven days).
        ReminderType[] types = { ReminderType.HOUR, ReminderType.DAY, ReminderType.WEEK };
        long[] intervals = { 3600000L, 86400000L, 7 * 86400000L };
        for (int position = 0; position < 3; position++) {
            // An intent without a sequence id opens the screen for a new sequence, so the sequence
            // made by pass n gets id n + 1.
            InfoSequenceActivity_ info = open(new Intent());
            ((CheckBox) info.findViewById(R.id.reminder_check)).setChecked(true);
            ((Spinner) info.findViewById(R.id.reminder_type)).setSelection(position);
            TimePicker picker = (TimePicker) info.findViewById(R.id.reminder_time);
            // Each pass uses its own time (07:20, 08:21, 09:22), so a row or alarm left by an
            // earlier pass cannot satisfy a later check.
            picker.setCurrentHour(7 + position);
            picker.setCurrentMinute(20 + position);
            // Taken before saving, so a correct next alarm can never be earlier than this.
            long before = System.currentTimeMillis();
            done(info);

            long id = position + 1;
            // The id is copied into a final local for the lambda, and the wait needs both the
            // stored row and its alarm.
            waitFor(() -> stored(id).getId() == id && ReminderTest.alarmFor(id) != null);
            Sequence sequence = stored(id);
            assertEquals(types[position], sequence.getReminderType());
            assertEquals(7 + position, sequence.getReminderHour());
            assertEquals(20 + position, sequence.getReminderMinute());
            long due = ReminderTest.alarmFor(id).getTriggerAtMs();
            // The next alarm is at most one interval ahead, so a daily 08:21 reminder is due
            // within 24 hours of now.
            assertTrue(due >= before && due < System.currentTimeMillis() + intervals[position]);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(due);
            assertEquals(20 + position, at.get(Calendar.MINUTE));
            // The minute is checked for every type, but the trigger hour only for daily and
            // weekly, because an hourly reminder is not tied to the hour it stores.
            if (position > 0) {
                assertEquals(7 + position, at.get(Calendar.HOUR_OF_DAY));
            }
        }
    }

    @Test
    public void editFromItemsScreenShowsAndStoresChangesAndReschedules() {
        Sequence sequence = new Sequence();
        sequence.setName("Old");
        sequence.setCreationDate(new Date());
        sequence.setReminderType(ReminderType.DAY);
        sequence.setReminderHour(8);
        sequence.setReminderMinute(30);
        // A daily 08:30 reminder is stored before any screen opens, so the edit screen has to load
        // it.
        long id = dataProvider().saveSequence(sequence);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SequenceItemsActivity_.class)
                .putExtra("extra.sequence_id", id);
        SequenceItemsActivity_ items = Robolectric.buildActivity(SequenceItemsActivity_.class, intent).setup().get();
        shadowOf(items).clickMenuItem(R.id.action_edit_sequence);
        // The edit menu item on the items screen starts the info screen for this id.
        InfoSequenceActivity_ info = open(shadowOf(items).getNextStartedActivity());

        EditText name = (EditText) info.findViewById(R.id.countdown_text);
        TimePicker picker = (TimePicker) info.findViewById(R.id.reminder_time);
        assertEquals("Old", name.getText().toString());
        assertTrue(((CheckBox) info.findViewById(R.id.reminder_check)).isChecked());
        // Position 1 is DAY, following the spinner order used in the previous test.
        assertEquals(1, ((Spinner) info.findViewById(R.id.reminder_type)).getSelectedItemPosition());
        assertEquals(8, (int) picker.getCurrentHour());
        assertEquals(30, (int) picker.getCurrentMinute());
        name.setText("New");
        // Only the name and the hour change, so the minute must stay 30 after the save.
        picker.setCurrentHour(9);
        done(info);

        // Waits for both the rename and an alarm, since the alarm is set again after the row
        // changes.
        waitFor(() -> "New".equals(stored(id).getName()) && ReminderTest.alarmFor(id) != null);
        assertEquals(9, stored(id).getReminderHour());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(ReminderTest.alarmFor(id).getTriggerAtMs());
        // The rescheduled alarm falls at 09:30 local time.
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        // switching the reminder off cancels its alarm
        shadowOf(items).clickMenuItem(R.id.action_edit_sequence);
        // The reopened screen replaces the closed one in the same local.
        info = open(shadowOf(items).getNextStartedActivity());
        ((CheckBox) info.findViewById(R.id.reminder_check)).setChecked(false);
        done(info);
        waitFor(() -> stored(id).getReminderType() == ReminderType.NONE);
        assertNull(ReminderTest.alarmFor(id));
    }
}
