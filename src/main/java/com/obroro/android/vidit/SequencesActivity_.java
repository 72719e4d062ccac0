/*
 * Sets the data provider before SequencesActivity.onCreate runs, so that method can already use
 * it. Each time setContentView runs, it binds the empty view and the ad view and calls
 * initSequencesFragment.
 */
package com.obroro.android.vidit;

import android.os.Bundle;
import android.view.MenuItem;

import com.google.ads.AdView;
import com.obroro.android.vidit.data.DbDataProvider_;

/**
 * Injects the provider bean before SequencesActivity.onCreate, binds the views once the layout is
 * set and dispatches the options items.
 */
public final class SequencesActivity_
    extends SequencesActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sequences);
    }

    private void init_(Bundle savedInstanceState) {
        dataProvider = DbDataProvider_.getInstance_(this);
    }

    private void afterSetContentView_() {
        // The empty view uses the platform's android.R.id.empty id rather than an app id.
        empty = findViewById(android.R.id.empty);
        adView = ((AdView) findViewById(R.id.googleads));
        initSequencesFragment();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Parent handling wins. Otherwise each of the six menu ids below calls one method of
        // SequencesActivity and reports the item as handled.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.action_add) {
            addSequenceSelected();
            return true;
        }
        if (itemId_ == R.id.action_licenses) {
            openLicenses();
            return true;
        }
        if (itemId_ == R.id.action_terms) {
            openTerms();
            return true;
        }
        if (itemId_ == R.id.action_privacy_policy) {
            openPrivacy();
            return true;
        }
        if (itemId_ == R.id.action_follow_twitter) {
            followTwitter();
            return true;
        }
        if (itemId_ == R.id.action_follow_instagram) {
            followInstagram();
            return true;
        }
        // Unrecognised ids fall through as not handled.
        return false;
    }

}
