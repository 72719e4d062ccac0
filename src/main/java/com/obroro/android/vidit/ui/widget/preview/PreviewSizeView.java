/*
 * Seek bar editor for a square size. Progress maps linearly to a size, the label shows it as width
 * x height, and a registered OnSizeChangeListener gets the start and stop of a drag plus every
 * size change. After binding, afterViews sets the bar's range and default, attaches the bar
 * listener and writes the default label.
 */
package com.obroro.android.vidit.ui.widget.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EView;
import com.googlecode.androidannotations.annotations.ViewById;
import com.obroro.android.vidit.R;
import com.obroro.android.vidit.constant.PreviewConstants;

@EView
public class PreviewSizeView extends RelativeLayout {

    @ViewById(R.id.seekbar_video_size)
    SeekBar videoSizeSeekbar;
    @ViewById(R.id.size_text)
    TextView sizeText;

    private OnSizeChangeListener listener;

    public PreviewSizeView(Context context) {
        super(context);
        initView();
    }

    public PreviewSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PreviewSizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.preview_information_size, this, true);
    }

    @AfterViews
    void afterViews() {

        // The default progress is set before the bar listener is attached, so it is not reported
        // to anyone; for that reason the label is written by hand below.
        videoSizeSeekbar.setMax(PreviewConstants.MAX_SIZE_SEEK);
        videoSizeSeekbar.setProgress(PreviewConstants.DEFAULT_SIZE_SEEK);
        videoSizeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if(listener!= null) {
                    listener.onStartChange();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(listener!= null) {
                    listener.onStopChange();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int size = calculateSize(progress);
                setSizeInfo(size);

                if (listener != null) {
                    listener.onSizeChange(size);
                }
            }
        });

        // DEFAULT_SIZE_SEEK gives DEFAULT_SIZE through calculateSize.
        setSizeInfo(PreviewConstants.DEFAULT_SIZE);
    }

    public void setSizeInfo(int size) {
        sizeText.setText(getSizeText(size));
    }

    /**
     * Static so other code can format a size the same way; 240 gives "240x240".
     */
    public static String getSizeText(int size) {
        return size + "x" + size;
    }

    /**
     * Linear map: progress 0 gives SIZE_MIN and each step adds SIZE_STEP, so progress 3 gives
     * SIZE_MIN + 3 * SIZE_STEP and the largest size comes at MAX_SIZE_SEEK.
     */
    private int calculateSize(int progress) {
        return PreviewConstants.SIZE_MIN + progress * PreviewConstants.SIZE_STEP;
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSizeChangeListener {

        void onStartChange();

        void onStopChange();

        void onSizeChange(int size);
    }
}
