package com.obroro.android.vidit;

import android.os.Bundle;

import com.google.ads.AdView;
import com.obroro.android.vidit.data.DbDataProvider_;
import com.obroro.android.vidit.fragment.SequenceItemsFragment;

/**
 * Injects the provider bean before SequenceItemsActivity.onCreate reads the sequence, then binds the
 * fragment and the ad view once the layout is set.
 */
public final class SequenceItemsActivity_
    extends SequenceItemsActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sequence_items);
    }

    private void init_(Bundle savedInstanceState) {
        dataProvider = DbDataProvider_.getInstance_(this);
    }

    private void afterSetContentView_() {
        sequenceItemsFragment = ((SequenceItemsFragment) getSupportFragmentManager().findFragmentById(R.id.fragments_sequence_item));
        adView = ((AdView) findViewById(R.id.googleads));
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

}
