/*
 * Saves a batch of images into an existing sequence. call copies each image to the gallery and
 * stores its record, then refreshes the sequence row once after the loop. On success a broadcast
 * tells listeners that images were added. onFinally then pings the optional Handler, whether the
 * work succeeded or failed.
 */
package com.obroro.android.vidit.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.obroro.android.vidit.constant.IntentConstants;
import com.obroro.android.vidit.data.DataProvider;
import com.obroro.android.vidit.media.MediaHelper;
import com.obroro.android.vidit.model.SequenceImage;

import java.util.List;

public class AddSequenceImageTask extends SafeAsyncTask<Void> {

    private Context context;
    private DataProvider dataProvider;
    private List<SequenceImage> sequenceImages;
    private long sequenceId;
    private Handler handler;

    public AddSequenceImageTask(Context context, DataProvider dataProvider, long sequenceId,
            List<SequenceImage> sequenceImages, Handler handler){
        // Storing the application context means no Activity is held while the task runs.
        this.context = context.getApplicationContext();
        this.dataProvider = dataProvider;
        this.sequenceImages = sequenceImages;
        this.sequenceId = sequenceId;
        this.handler = handler;
    }
    @Override
    public Void call() throws Exception {

        // For each image the gallery copy comes before the database write. If either step throws,
        // images already stored stay stored, because call undoes nothing. An empty list only
        // updates the sequence.
        for(SequenceImage img : sequenceImages){
            MediaHelper.saveImageToGallery(context, img.getImageUri());
            dataProvider.saveSequenceImage(img);
        }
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
        Intent intent = new Intent(IntentConstants.ACTION_SECUENCE_IMAGE_ADDED);
        context.sendBroadcast(intent);
    }

    @Override
    protected void onFinally() throws RuntimeException {
        super.onFinally();
        // Sends an empty message with what-code 0 from onFinally, so the handler hears back after
        // failure as well as after success. A null handler is skipped.
        if(handler != null) handler.sendEmptyMessage(0);
    }
}
