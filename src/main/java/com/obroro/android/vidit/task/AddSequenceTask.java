/*
 * Creates a sequence with an optional first image. call saves the sequence, schedules its
 * reminder, then stores the image under the new sequence id. onSuccess broadcasts that a sequence
 * was added.
 */
package com.obroro.android.vidit.task;

import android.content.Context;
import android.content.Intent;

import com.obroro.android.vidit.constant.IntentConstants;
import com.obroro.android.vidit.data.DataProvider;
import com.obroro.android.vidit.model.Sequence;
import com.obroro.android.vidit.model.SequenceImage;
import com.obroro.android.vidit.notif.ReminderHelper;

public class AddSequenceTask extends SafeAsyncTask<Void> {

    private Context context;
    private DataProvider dataProvider;
    private Sequence sequence;
    private SequenceImage image;

    public AddSequenceTask(Context context, DataProvider dataProvider, Sequence sequence, SequenceImage image){
        this.context = context.getApplicationContext();
        this.dataProvider = dataProvider;
        this.sequence = sequence;
        this.image = image;
    }
    @Override
    public Void call() throws Exception {

        dataProvider.saveSequence(sequence);

        // After the save, so the alarm carries the sequence's new id.
        ReminderHelper.createNewReminder(context, sequence);

        // A null image means the sequence starts with no images. Otherwise the image is linked by
        // the id that the save just set on sequence, so this step must come after saveSequence.
        if(image != null){
            image.setSequenceId(sequence.getId());
            dataProvider.saveSequenceImage(image);
        }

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
        // Fired only from onSuccess, so listeners are not told anything when any of the three
        // steps in call throws.
        Intent i = new Intent(IntentConstants.ACTION_SECUENCE_ADDED);
        context.sendBroadcast(i);
    }
}
