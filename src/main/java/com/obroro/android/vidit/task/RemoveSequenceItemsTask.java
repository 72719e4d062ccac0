/*
 * Deletes chosen images from a sequence. call removes the given image ids in one bulk call, then
 * refreshes the sequence row, and onSuccess broadcasts the deletion.
 */
package com.obroro.android.vidit.task;

import android.content.Context;
import android.content.Intent;

import com.obroro.android.vidit.constant.IntentConstants;
import com.obroro.android.vidit.data.DataProvider;

import java.util.List;

public class RemoveSequenceItemsTask extends SafeAsyncTask<Void> {

    private Context context;
    private DataProvider dataProvider;
    private List<Long> ids;
    private long sequenceId;

    public RemoveSequenceItemsTask(Context context, DataProvider dataProvider, long sequenceId, List<Long> ids){
        this.context = context.getApplicationContext();
        this.dataProvider = dataProvider;
        this.ids = ids;
        this.sequenceId = sequenceId;
    }
    @Override
    public Void call() throws Exception {
        // If the bulk delete throws, the sequence update and the broadcast are both skipped.
        dataProvider.deleteBulkImages(ids);
        dataProvider.updateSequence(sequenceId);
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
        // Sent only from onSuccess, so listeners act only after both database steps have
        // completed.
        Intent i = new Intent(IntentConstants.ACTION_SECUENCE_IMAGE_DELETED);
        context.sendBroadcast(i);
    }
}
