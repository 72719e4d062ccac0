/*
 * Prepares SequenceItemsFragment. In onCreate it injects the shared data provider before the base
 * class's onCreate runs. In onCreateView it keeps the base class's view or falls back to inflating
 * fragment_sequence_items. After onViewCreated it binds the sliding panel, both arrows, the name
 * text, the drawer handle and the two grids, then calls initViews. findViewById answers from
 * contentView_ only, returning null before a view exists.
 */
package com.obroro.android.vidit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroro.android.vidit.R;
import com.obroro.android.vidit.data.DbDataProvider_;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Injects the provider bean, inflates fragment_sequence_items and binds its views before initViews
 * runs.
 */
public final class SequenceItemsFragment_
    extends SequenceItemsFragment
{

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection comes first so the base class's onCreate, and anything it starts, finds
        // dataProvider assigned.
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
            contentView_ = inflater.inflate(R.layout.fragment_sequence_items, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    /**
     * imagesGridView and videoGridView are separate grids: one in the main layout, and one as the
     * sliding panel's content under the handle. initViews runs only after all seven are bound.
     */
    private void afterSetContentView_() {
        slidingLayout = ((SlidingUpPanelLayout) findViewById(R.id.sliding_layout));
        arrowLeft = ((ImageView) findViewById(R.id.arrow_left));
        arrowRight = ((ImageView) findViewById(R.id.arrow_right));
        sequenceTextView = ((TextView) findViewById(R.id.sequence_name));
        drawerHandle = ((TextView) findViewById(R.id.sliding_handle));
        imagesGridView = ((GridView) findViewById(R.id.sequence_grid));
        videoGridView = ((GridView) findViewById(R.id.sliding_content));
        initViews();
    }

}
