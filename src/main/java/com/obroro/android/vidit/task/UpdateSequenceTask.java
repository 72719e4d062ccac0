/*
 * Saves edits to a sequence. call reschedules its reminder from the edited values, then writes the
 * sequence. onSuccess broadcasts an update that carries the sequence itself.
 */
package com.obroro.android.vidit.task;

import android.content.Context;
import android.content.Intent;

import com.obroro.android.vidit.constant.IntentConstants;
import com.obroro.android.vidit.data.DataProvider;
import com.obroro.android.vidit.model.Sequence;
import com.obroro.android.vidit.notif.ReminderHelper;

public class UpdateSequenceTask extends SafeAsyncTask<Void> {

    private Context context;
    private DataProvider dataProvider;
    private Sequence sequence;

    public UpdateSequenceTask(Context context, DataProvider dataProvider, Sequence sequence){
        this.context = context.getApplicationContext();
        this.dataProvider = dataProvider;
        this.sequence = sequence;
    }
    @Override
    public Void call() throws Exception {
        // The reminder is scheduled before the database write, so if updateSequence throws, the
        // reminder set here stays scheduled.
        ReminderHelper.createNewReminder(context, sequence);
        dataProvider.updateSequence(sequence);
        return null;
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
    }

    @Override
    protected void onSuccess(Void t) throws Exception {
        super.onSuccess(t);
        notifySuccess();
    }

    private void notifySuccess(){
        Intent i = new Intent(IntentConstants.ACTION_SECUENCE_UPDATED);
        // Receivers get the edited sequence inside the intent under EXTRA_SEQUENCE_SERIAL.
        i.putExtra(IntentConstants.EXTRA_SEQUENCE_SERIAL, sequence);
        context.sendBroadcast(i);
    }
}
