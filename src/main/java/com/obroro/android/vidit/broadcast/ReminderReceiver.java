/*
 * Handles a reminder broadcast for one sequence: it reads the sequence id extra, loads the row
 * through the data provider, shows a reminder notification when that sequence has reminders
 * enabled, and then runs UpdateSequenceTask for it.
 */
package com.obroro.android.vidit.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EReceiver;
import com.obroro.android.vidit.constant.IntentConstants;
import com.obroro.android.vidit.data.DbDataProvider;
import com.obroro.android.vidit.model.Sequence;
import com.obroro.android.vidit.notif.NotificationHelper;
import com.obroro.android.vidit.task.UpdateSequenceTask;

@EReceiver
public class ReminderReceiver extends BroadcastReceiver {
    
    @Bean
    DbDataProvider dataProvider;
    
    @Override
    public void onReceive(Context context, Intent intent) {
    
        Bundle extras = intent.getExtras();
        // A missing id extra reads as 0.
        long sequenceId = extras.getLong(IntentConstants.EXTRA_SEQUENCE_ID);
        
        Sequence sequence = new Sequence(dataProvider.getSequence(sequenceId));
        
        // Acts only when the loaded Sequence carries the requested id; otherwise neither the
        // notification nor the update task runs.
        if (sequence.getId() == sequenceId) {
            if (sequence.isReminderEnabled()) {
                NotificationHelper.showReminderNotification(context, sequence);
            }
            new UpdateSequenceTask(context, dataProvider, sequence).execute();
        }
        
    }
    
}
