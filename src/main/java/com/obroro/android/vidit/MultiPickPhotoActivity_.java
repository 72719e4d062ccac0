package com.obroro.android.vidit;

import android.os.Bundle;
import android.widget.GridView;

import com.google.ads.AdView;

/**
 * Sets the layout after MultiPickPhotoActivity.onCreate has read the extras, then binds the views
 * and loads the album's photos.
 */
public final class MultiPickPhotoActivity_
    extends MultiPickPhotoActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_gallery_photos);
    }

    private void afterSetContentView_() {
        adView = ((AdView) findViewById(R.id.googleads));
        gridGallery = ((GridView) findViewById(R.id.gridGallery));
        initAfterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

}
