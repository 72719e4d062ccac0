/*
 * Checks what a fired reminder and a boot broadcast do, using the alarm and notification shadows.
 * alarms and alarmFor are shared with the other tests: alarmFor finds a scheduled alarm by the
 * sequence id carried in its broadcast intent, and null means none is set. stored saves a daily
 * reminder at hour 10 with reminders switched on or off.
 */
package com.obroro.android.vidit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obroro.android.vidit.model.Sequence;
import com.obroro.android.vidit.notif.ReminderHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Date;

public class ReminderTest extends AppTestBase {

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm whose broadcast names the sequence, or null. */
    static ShadowAlarmManager.ScheduledAlarm alarmFor(long sequenceId) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // An alarm whose intent lacks the extra reads as -2.
            if (shadowOf(alarm.operation).getSavedIntent().getLongExtra("extra.sequence_id", -2) == sequenceId) {
                return alarm;
            }
        }
        return null;
    }

    private static Sequence stored(String name, boolean enabled) {
        Sequence sequence = new Sequence();
        sequence.setName(name);
        sequence.setCreationDate(new Date());
        sequence.setReminderType(Sequence.ReminderType.DAY);
        sequence.setReminderHour(10);
        sequence.setReminderEnabled(enabled);
        // The tests read getId() from this same object after the save.
        dataProvider().saveSequence(sequence);
        return sequence;
    }

    @Test
    public void firedReminderNotifiesWhenEnabledAndSchedulesTheNext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Sequence on = stored("Beach", true);
        Sequence off = stored("Attic", false);
        for (Sequence sequence : new Sequence[] { on, off }) {
            // Schedules the alarm, cancels it, then sends its PendingIntent by hand as if it had
            // fired; because the first alarm is gone, the one awaited next must be set by the
            // receiver.
            ReminderHelper.createNewReminder(app, sequence);
            ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(sequence.getId());
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
            alarm.operation.send();
            waitFor(() -> alarmFor(sequence.getId()) != null);
        }
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Only the enabled sequence notifies, under the sequence id cast to an int.
        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification((int) on.getId());
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Beach"));
        assertEquals(SequencesActivity_.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNull(notifications.getNotification((int) off.getId()));
    }

    @Test
    public void bootSchedulesTheAlarmsOfAllSequences() {
        Sequence first = stored("One", true);
        Sequence second = stored("Two", false);
        // A disabled reminder is scheduled at boot too; being off only stops the notification.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> alarmFor(first.getId()) != null && alarmFor(second.getId()) != null);
    }
}
