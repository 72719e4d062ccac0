/*
 * Reschedules the reminder of every stored sequence. call walks the sequences cursor, builds a
 * Sequence from each row and passes it to ReminderHelper. Nothing is broadcast, and the cursor is
 * closed in finally even if a reminder call throws.
 */
package com.obroro.android.vidit.task;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.obroro.android.vidit.data.DataProvider;
import com.obroro.android.vidit.model.Sequence;
import com.obroro.android.vidit.notif.ReminderHelper;

public class StartAlarmsTask extends SafeAsyncTask<Void> {

    private Context context;
    private DataProvider dataProvider;

    public StartAlarmsTask(Context context, DataProvider dataProvider){
        this.context = context.getApplicationContext();
        this.dataProvider = dataProvider;
    }

    @Override
    public Void call() throws Exception {
        Cursor cursorSeq = dataProvider.getAllSequences();
        try {
            // A null cursor skips the loop entirely. moveToNext both checks for a next row and
            // advances to it.
            while(cursorSeq != null && cursorSeq.moveToNext()) {
                cursorSeq.moveToPrevious(); // new Sequence(cursor) moves to the row itself
                Sequence sequence = new Sequence(cursorSeq);
                Log.d("StartAlarms", "Sequence alarm to create " + cursorSeq.getPosition());
                ReminderHelper.createNewReminder(context, sequence);
            }
        } finally {
            if (cursorSeq != null) {
                cursorSeq.close();
            }
        }
        return null;
    }
}
