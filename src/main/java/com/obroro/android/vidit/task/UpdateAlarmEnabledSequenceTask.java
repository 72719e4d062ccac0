/*
 * Flips the reminder-enabled flag of one sequence. call reads the sequence, inverts the flag,
 * saves it and returns the new value. onSuccess shows that value in an info banner, then
 * broadcasts an update.
 */
package com.obroro.android.vidit.task;

import android.app.Activity;
import android.content.Intent;

import com.obroro.android.vidit.R;
import com.obroro.android.vidit.constant.IntentConstants;
import com.obroro.android.vidit.data.DataProvider;
import com.obroro.android.vidit.model.Sequence;
import com.obroro.android.vidit.ui.Banner;

public class UpdateAlarmEnabledSequenceTask extends SafeAsyncTask<Boolean> {

    private Activity activity;
    private DataProvider dataProvider;
    private long sequenceId;

    public UpdateAlarmEnabledSequenceTask(Activity activity, DataProvider dataProvider, long sequenceId){
        // The Activity itself is kept rather than its application context, because Banner.it is
        // given this Activity.
        this.activity = activity;
        this.dataProvider = dataProvider;
        this.sequenceId = sequenceId;
    }
    @Override
    public Boolean call() throws Exception {
        Sequence sequence = new Sequence(dataProvider.getSequence(sequenceId));
        if(sequence != null){
            sequence.setReminderEnabled(!sequence.isReminderEnabled());
            dataProvider.updateSequence(sequence);
        }
        // Returns the flag after the toggle. For example, a reminder that was disabled comes back
        // true, which selects the reminder-enabled banner.
        return sequence.isReminderEnabled();
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
    }

    @Override
    protected void onSuccess(Boolean active) throws Exception {
        super.onSuccess(active);
        Banner.it(activity, Banner.Type.INFO, active ? R.string.reminder_enabled : R.string.reminder_disabled);
        notifySuccess();
    }

    private void notifySuccess(){
        Intent i = new Intent(IntentConstants.ACTION_SECUENCE_UPDATED);
        activity.sendBroadcast(i);
    }
}
