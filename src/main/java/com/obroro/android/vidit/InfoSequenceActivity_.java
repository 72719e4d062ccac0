/*
 * Wires the annotated fields of InfoSequenceActivity by hand. init_ sets the sequence extra and
 * the data provider before super.onCreate runs. Overriding setContentView makes every layout
 * change rebind the views and rerun initViews.
 */
package com.obroro.android.vidit;

import android.os.Bundle;
import android.view.View;

import com.obroro.android.vidit.constant.IntentConstants;
import com.obroro.android.vidit.data.DbDataProvider_;
import com.obroro.android.vidit.fragment.InfoSequenceFragment;
import com.obroro.android.vidit.model.Sequence;

/**
 * Injects the provider bean and the sequence extra before InfoSequenceActivity.onCreate, then binds
 * the views and the fragment once the layout is set.
 */
public final class InfoSequenceActivity_
    extends InfoSequenceActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_sequence);
    }

    private void init_(Bundle savedInstanceState) {
        dataProvider = DbDataProvider_.getInstance_(this);
        Bundle extras_ = getIntent().getExtras();
        // Without the key the field stays null, which InfoSequenceActivity treats as creating a
        // new sequence.
        if (extras_ != null && extras_.containsKey(IntentConstants.EXTRA_SEQUENCE_SERIAL)) {
            sequence = ((Sequence) extras_.getSerializable(IntentConstants.EXTRA_SEQUENCE_SERIAL));
        }
    }

    private void afterSetContentView_() {
        addPhoto = findViewById(R.id.add_photo);
        // The fragment comes from the support fragment manager, so it can only be found after the
        // layout declaring it is set.
        infoSequenceFragment = ((InfoSequenceFragment) getSupportFragmentManager().findFragmentById(R.id.fragments_info_sequence));
        // Routes taps to addPhotoClicked, matching the @Click binding on that method.
        addPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPhotoClicked();
            }
        });
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

}
