/*
 * Binds gridGallery and runs initAfterViews each time setContentView is called. Here that happens
 * right after MultiPickAlbumActivity.onCreate has set up the Done/Cancel action bar.
 */
package com.obroro.android.vidit;

import android.os.Bundle;
import android.widget.GridView;

/**
 * Sets the layout after MultiPickAlbumActivity.onCreate, then binds the grid and lists the albums.
 */
public final class MultiPickAlbumActivity_
    extends MultiPickAlbumActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_gallery_photos);
    }

    private void afterSetContentView_() {
        // The lookup must follow super.setContentView, or the grid would not exist yet.
        gridGallery = ((GridView) findViewById(R.id.gridGallery));
        initAfterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

}
