/*
 * Seek bar editor for playback speed, expressed as a duration per frame. Each progress value
 * becomes a frame duration, which is shown through the time_per_frame string after scaling by
 * MILS. The duration is also sent to an OnSpeedChangeListener, together with the start and stop of
 * each drag. afterViews sets the range and default progress, then attaches the bar listener.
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
public class PreviewSpeedView extends RelativeLayout {

    @ViewById(R.id.seekbar_video_time)
    SeekBar speedSeekbar;

    @ViewById(R.id.video_time)
    TextView speedTextView;

    private OnSpeedChangeListener listener;

    public PreviewSpeedView(Context context) {
        super(context);
        initView();
    }

    public PreviewSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PreviewSpeedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.preview_information_speed, this, true);
    }

    @AfterViews
    void afterViews() {

        // With SPEED_MAX_STEPS - progress, progress 0..19 maps to 2000..100 ms, so moving right
        // shortens each frame. Within this range the value stays between 1 and 20, so Math.abs never
        // changes it.
        speedSeekbar.setMax(PreviewConstants.SPEED_MAX_SEEK);
        // The default is set before the listener exists, so neither the label nor the listener
        // learns of it here. The label keeps what the layout holds until the first progress change
        // or a setSpeedInfo call.
        speedSeekbar.setProgress(PreviewConstants.SPEED_DEFAULT_SEEK);
        speedSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
                // Higher progress gives a shorter duration, always a multiple of
                // SPEED_MIN_MILS_FRAME; progress SPEED_MAX_STEPS - 1 gives exactly
                // SPEED_MIN_MILS_FRAME. fromUser is ignored, so changes made from code also
                // notify.
                long speed = Math.abs(PreviewConstants.SPEED_MAX_STEPS - progress) * PreviewConstants.SPEED_MIN_MILS_FRAME;
                setSpeedInfo(speed);

                if(listener != null ) {
                    listener.onSpeedChange(speed);
                }
            }
        });
    }

    public void setSpeedInfo(long speed) {
        speedTextView.setText(getTimePerFrame(speed));
    }

    private String getTimePerFrame(long speed) {
        // Casting MILS to double keeps the fraction, where integer division would turn any speed
        // below MILS into 0. The time_per_frame resource receives that double as its single format
        // argument.
        return getResources().getString(R.string.time_per_frame, speed / (double) PreviewConstants.MILS);
    }

    public void setOnSpeedChangeListener(OnSpeedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSpeedChangeListener {

        void onStartChange();

        void onStopChange();

        void onSpeedChange(long speed);
    }
}
