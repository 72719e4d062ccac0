/*
 * Prepares PreviewVideoFragment in lifecycle order. onCreate assigns the shared data provider
 * before the base class's onCreate. onCreateView keeps the base view or inflates
 * fragment_preview_video into contentView_. onViewCreated then binds the seven preview widgets,
 * the scroll view and the controls layout into the base class's fields and calls init. Every
 * lookup goes through this class's findViewById, which reads contentView_ and so only finds views
 * once onCreateView has stored one.
 */
package com.obroro.android.vidit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.obroro.android.vidit.R;
import com.obroro.android.vidit.data.DbDataProvider_;
import com.obroro.android.vidit.ui.widget.preview.PreviewAudioView;
import com.obroro.android.vidit.ui.widget.preview.PreviewDetailsView;
import com.obroro.android.vidit.ui.widget.preview.PreviewDirectionView;
import com.obroro.android.vidit.ui.widget.preview.PreviewSizeView;
import com.obroro.android.vidit.ui.widget.preview.PreviewSpeedView;
import com.obroro.android.vidit.ui.widget.preview.PreviewTitleView;
import com.obroro.android.vidit.ui.widget.preview.PreviewVideoView;

/**
 * Injects the provider bean, inflates fragment_preview_video and binds its views before init runs.
 */
public final class PreviewVideoFragment_
    extends PreviewVideoFragment
{

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The provider is set before super.onCreate so the base class's onCreate can already use
        // it; the activity is attached by this point, so getActivity gives the context for the
        // provider.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        dataProvider = DbDataProvider_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_preview_video, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Returns null until onCreateView has stored a view, instead of throwing, so a lookup made too
     * early yields null.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    /**
     * Casting a null result gives null, so an id missing from fragment_preview_video leaves its
     * field null rather than failing here; init runs only after all nine fields are assigned.
     */
    private void afterSetContentView_() {
        previewSpeedView = ((PreviewSpeedView) findViewById(R.id.preview_speed));
        previewSizeView = ((PreviewSizeView) findViewById(R.id.preview_size));
        previewDirectionView = ((PreviewDirectionView) findViewById(R.id.preview_direction));
        previewDetailsView = ((PreviewDetailsView) findViewById(R.id.preview_details));
        previewVideoView = ((PreviewVideoView) findViewById(R.id.preview_video));
        previewTitleView = ((PreviewTitleView) findViewById(R.id.preview_title));
        previewAudioView = ((PreviewAudioView) findViewById(R.id.preview_audio));
        scrollView = ((ScrollView) findViewById(R.id.scrollview));
        controlsLayout = ((RelativeLayout) findViewById(R.id.preview_controls_layout));
        init();
    }

}
