/*
 * One screen serves both creating and editing. A non-null sequence extra switches to edit mode: it
 * fills the fragment and hides the add-photo control, so only a new sequence can get a first
 * image. Done reads the edited values back from the fragment and starts UpdateSequenceTask or
 * AddSequenceTask; Cancel just finishes. An image picked from the camera or the gallery is held in
 * the image field until Done.
 */
package com.obroro.android.vidit;

import android.os.Bundle;
import android.view.View;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.FragmentById;
import com.googlecode.androidannotations.annotations.ViewById;
import com.obroro.android.vidit.constant.IntentConstants;
import com.obroro.android.vidit.data.DataProvider;
import com.obroro.android.vidit.data.DbDataProvider;
import com.obroro.android.vidit.fragment.InfoSequenceFragment;
import com.obroro.android.vidit.model.Sequence;
import com.obroro.android.vidit.model.SequenceImage;
import com.obroro.android.vidit.task.AddSequenceTask;
import com.obroro.android.vidit.task.UpdateSequenceTask;

import java.util.List;

/**
 * Creates a sequence, with an optional first image, or edits the sequence given in
 * extra.sequence_serial. Done saves and closes; the task's broadcast refreshes the other screens.
 */
@EActivity(R.layout.activity_info_sequence)
public class InfoSequenceActivity extends GetImagesActivity {

    @FragmentById(R.id.fragments_info_sequence)
    InfoSequenceFragment infoSequenceFragment;

    @ViewById(R.id.add_photo)
    View addPhoto;

    @Bean
    DbDataProvider dataProvider;

    /**
     * Null for a new sequence.
     */
    @Extra(IntentConstants.EXTRA_SEQUENCE_SERIAL)
    Sequence sequence;

    /**
     * The image picked for a new sequence, saved with it.
     */
    private SequenceImage image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCancelDoneActionBar(R.layout.ab_multi_done_cancel_ok, R.id.actionbar_done, R.id.actionbar_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveSequence();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @AfterViews
    void initViews() {
        // Runs after the layout is bound, so the fragment and addPhoto are available here.
        if (sequence != null) {
            infoSequenceFragment.setSequence(sequence);
            addPhoto.setVisibility(View.GONE);
        }
    }

    @Click(R.id.add_photo)
    void addPhotoClicked() {
        requestImage();
    }

    private void saveSequence() {
        Sequence edited = infoSequenceFragment.getSequence();
        if (sequence != null) {
            new UpdateSequenceTask(this, dataProvider, edited).execute();
        } else {
            // image is still null when no photo was picked, and is passed on as is.
            new AddSequenceTask(this, dataProvider, edited, image).execute();
        }
        // The activity finishes right after starting the task, without waiting for any result from
        // it.
        finish();
    }

    @Override
    public void onCameraResult(SequenceImage image) {
        // A later pick replaces an earlier one; only the last chosen image is kept.
        this.image = image;
        infoSequenceFragment.setImage(image.getImageUri());
    }

    /**
     * Nothing to undo: a cancelled capture leaves any earlier image in place.
     */
    @Override
    public void onCameraCancel() {

    }

    @Override
    public void onGalleryResult(List<SequenceImage> images) {
        if (images != null && !images.isEmpty()) {
            // Multi-pick can return several images, but only the first is used. It goes through
            // onCameraResult so both sources share the same handling; an empty list changes
            // nothing.
            onCameraResult(images.get(0));
        }
    }

    /**
     * A new sequence has no id yet; AddSequenceTask sets it on the image.
     */
    @Override
    public long getSequenceId() {
        return -1;
    }

    @Override
    public DataProvider getDataProvider() {
        return dataProvider;
    }
}
