/*
 * Schedules and cancels one-shot wake-up alarms that send a reminder broadcast for a sequence.
 * createNewReminder starts from the current time with the stored minute, applies the stored hour
 * and weekday as the type needs, and steps forward by an hour, day or week until the time is not
 * in the past. The PendingIntent is keyed by the sequence id cast to int. Scheduling again for a
 * sequence therefore replaces its earlier alarm, and cancelReminder finds it with the same key.
 */
package com.obroro.android.vidit.notif;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;

import com.obroro.android.vidit.broadcast.ReminderReceiver_;
import com.obroro.android.vidit.constant.IntentConstants;
import com.obroro.android.vidit.model.Sequence;

import java.util.Calendar;

public final class ReminderHelper {

    private static final String TAG = ReminderHelper.class.getSimpleName();
    
    /**
     * 7 × 86,400,000 ms = 604,800,000 ms.
     */
    private static final long INTERVAL_WEEK = AlarmManager.INTERVAL_DAY * 7;
    private static final long INTERVAL_DAY = AlarmManager.INTERVAL_DAY;
    private static final long INTERVAL_HOUR = AlarmManager.INTERVAL_HOUR;
    /**
     * 3,600,000 ms / 60 = 60,000 ms.
     */
    private static final long INTERVAL_MINUTE = INTERVAL_HOUR / 60;

    
    private ReminderHelper() {
    }
    
    /**
     * NONE schedules nothing and cancels an alarm already set for this sequence.
     */
    public static void createNewReminder(Context context, Sequence sequence) {
        if(sequence.getReminderType() == Sequence.ReminderType.NONE) {
            cancelReminder(context, sequence.getId());
            return;
        }
        
        // Starts from now in the device's default time zone; only the fields set below change.
        Calendar calSet = Calendar.getInstance();
        
        //set the reminder minute and reset seconds and milliseconds
        calSet.set(Calendar.MINUTE, sequence.getReminderMinute());
        calSet.set(Calendar.SECOND, 0);
        calSet.set(Calendar.MILLISECOND, 0);

        Log.d("Alarm", "Base date to alarm " + DateUtils.formatDateTime(context, calSet.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NUMERIC_DATE));
        switch (sequence.getReminderType()) {
        case HOUR:
            // For example, at 10:40 with minute 15 the base is 10:15, which is past, so one hour
            // is added to give 11:15.
            while(calSet.before(Calendar.getInstance())) {
                calSet.add(Calendar.HOUR_OF_DAY, 1);
            }
            break;
        case DAY:
            // For example, with hour 8 and minute 30 at 09:00, today's 08:30 is past, so the alarm
            // moves to 08:30 tomorrow.
            calSet.set(Calendar.HOUR_OF_DAY, sequence.getReminderHour());
            while(calSet.before(Calendar.getInstance())) {
                calSet.add(Calendar.DAY_OF_YEAR, 1);
            }
            break;
        case WEEK:
            // Expects a Calendar weekday constant (SUNDAY = 1 through SATURDAY = 7). The date
            // moves within the current week, possibly backwards, and the loop below pushes it
            // forward.
            calSet.set(Calendar.DAY_OF_WEEK, sequence.getReminderDayOfWeek());
            calSet.set(Calendar.HOUR_OF_DAY, sequence.getReminderHour());
            while(calSet.before(Calendar.getInstance())) {
                calSet.add(Calendar.WEEK_OF_YEAR, 1);
            }
        // WEEK falls through into default, which only breaks.
        default:
            break;
        }
        
        // Flags 0 return an existing matching PendingIntent if there is one, and AlarmManager.set
        // replaces any alarm already set with that same PendingIntent.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context.getApplicationContext(), (int) sequence.getId(), getBroadcastIntent(context, sequence.getId()), 0); 
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the wall-clock time. set fires once and does not repeat,
        // and from API 19 delivery may be inexact.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), alarmIntent);
        Log.d("Alarm", "Alarm added at " + DateUtils.formatDateTime(context, calSet.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NUMERIC_DATE));
    }

    public static void cancelReminder(Context context, long sequenceId) {
        // The request code, application context and receiver class must match the ones used when
        // scheduling, or cancel finds no alarm. FLAG_UPDATE_CURRENT creates the PendingIntent if
        // none exists.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context.getApplicationContext(), (int) sequenceId, getBroadcastIntent(context, sequenceId), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(alarmIntent);
    }

    private static Intent getBroadcastIntent(Context context, long sequenceId) {
        // The application context matches the one used for the PendingIntents, so the scheduling
        // and cancelling paths build equal intents.
        Intent intent = new Intent(context.getApplicationContext(), ReminderReceiver_.class);
        intent.putExtra(IntentConstants.EXTRA_SEQUENCE_ID, sequenceId);
        return intent;
    }
    
    /**
     * Sets the calendar to the sequence's hour and minute on its current day, with seconds and
     * milliseconds zeroed.
     */
    private static void setCalTime(Calendar calSet, Sequence sequence) {
        calSet.set(Calendar.HOUR_OF_DAY, sequence.getReminderHour());
        calSet.set(Calendar.MINUTE, sequence.getReminderMinute());
        calSet.set(Calendar.SECOND, 0);
        calSet.set(Calendar.MILLISECOND, 0);
    }
}
