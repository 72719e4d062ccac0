/*
 * Injects the data provider before PreviewVideoActivity.onCreate runs. Through the setContentView
 * override, it binds the progress bar and the fragment and then runs initViews. It also routes the
 * generate menu item to generateSelected.
 */
package com.obroro.android.vidit;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ProgressBar;

import com.obroro.android.vidit.data.DbDataProvider_;
import com.obroro.android.vidit.fragment.PreviewVideoFragment;

/**
 * Injects the provider bean before PreviewVideoActivity.onCreate, binds the fragment and the
 * progress view once the layout is set and dispatches the generate item.
 */
public final class PreviewVideoActivity_
    extends PreviewVideoActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video);
    }

    private void init_(Bundle savedInstanceState) {
        dataProvider = DbDataProvider_.getInstance_(this);
    }

    private void afterSetContentView_() {
        progressBar = ((ProgressBar) findViewById(R.id.preview_progress));
        previewVideoFragment = ((PreviewVideoFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_preview_video));
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent class gets the first chance at the item; only items it does not handle reach
        // the id check below.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.action_generate) {
            generateSelected();
            return true;
        }
        // Any id other than action_generate is reported as not handled.
        return false;
    }

}
