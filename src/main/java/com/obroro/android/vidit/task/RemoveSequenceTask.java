/*
 * Deletes one sequence by id in call. On success it broadcasts that a sequence was deleted.
 */
package com.obroro.android.vidit.task;

import android.content.Context;
import android.content.Intent;

import com.obroro.android.vidit.constant.IntentConstants;
import com.obroro.android.vidit.data.DataProvider;

public class RemoveSequenceTask extends SafeAsyncTask<Void> {

    private Context context;
    private DataProvider dataProvider;
    private long sequenceId;

    public RemoveSequenceTask(Context context, DataProvider dataProvider, long sequenceId){
        // Keeps the application context, so no Activity is held while the task runs.
        this.context = context.getApplicationContext();
        this.dataProvider = dataProvider;
        this.sequenceId = sequenceId;
    }
    @Override
    public Void call() throws Exception {
        // If this throws, onSuccess never runs and no broadcast is sent.
        dataProvider.deleteSequence(sequenceId);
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
        Intent i = new Intent(IntentConstants.ACTION_SECUENCE_DELETED);
        context.sendBroadcast(i);
    }
}
