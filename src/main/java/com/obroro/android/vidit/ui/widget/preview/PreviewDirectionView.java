/*
 * Three-way selector for a VideoDirection, built from a layout holding back, shuffle and forward
 * image buttons. A shared click listener turns a tap into setDirectionInfo, which stores the
 * direction, marks only the matching button as selected and tells the registered OnDirectionChange
 * listener. The @ViewById fields are filled by the subclass before afterViews runs, so the click
 * wiring cannot happen in the constructor.
 */
package com.obroro.android.vidit.ui.widget.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EView;
import com.googlecode.androidannotations.annotations.ViewById;
import com.obroro.android.vidit.R;
import com.obroro.android.vidit.constant.PreviewConstants;
import com.obroro.android.vidit.model.VideoDirection;

@EView
public class PreviewDirectionView extends RelativeLayout {

    @ViewById(R.id.back)
    ImageView backImageView;
    @ViewById(R.id.forward)
    ImageView forwardImageView;
    @ViewById(R.id.shuffle)
    ImageView shuffleImageView;

    /**
     * Starts at the default so afterViews can show it as selected before any tap; this starting
     * value is never reported to the listener.
     */
    private VideoDirection direction = PreviewConstants.DEFAULT_DIRECTION;

    private OnDirectionChange listener;

    public PreviewDirectionView(final Context context) {
        super(context);
        initView();
    }

    public PreviewDirectionView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PreviewDirectionView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.preview_information_direction, this, true);
    }

    @AfterViews
    void afterViews() {
        backImageView.setOnClickListener(buttonsClickListener);
        shuffleImageView.setOnClickListener(buttonsClickListener);
        forwardImageView.setOnClickListener(buttonsClickListener);
        setSelectedButton();
    }

    /**
     * One listener serves all three buttons, and an identity comparison picks the direction; a
     * view other than the three does nothing.
     */
    private OnClickListener buttonsClickListener = new OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (view == backImageView) {
                setDirectionInfo(VideoDirection.BACK);
            } else if (view == shuffleImageView) {
                setDirectionInfo(VideoDirection.SHUFFLE);
            } else if (view == forwardImageView) {
                setDirectionInfo(VideoDirection.FORWARD);
            }
        }
    };

    /**
     * Recomputes all three selected states from direction, so the previously selected button is
     * cleared; a direction other than BACK, SHUFFLE or FORWARD leaves none selected.
     */
    private void setSelectedButton() {
        backImageView.setSelected(direction == VideoDirection.BACK);
        shuffleImageView.setSelected(direction == VideoDirection.SHUFFLE);
        forwardImageView.setSelected(direction == VideoDirection.FORWARD);
    }

    public void setOnDirectionChangeListener(final OnDirectionChange listener) {
        this.listener = listener;
    }

    public VideoDirection getDirection() {
        return direction;
    }

    /**
     * Used by taps and callable from code. It notifies the listener even when the direction is
     * unchanged, and with no listener set it only updates the buttons.
     */
    public void setDirectionInfo(final VideoDirection videoDirection) {
        direction = videoDirection;
        setSelectedButton();

        if (listener != null) {
            listener.onDirectionChange(direction);
        }
    }

    public interface OnDirectionChange {
        void onDirectionChange(VideoDirection direction);
    }

}
