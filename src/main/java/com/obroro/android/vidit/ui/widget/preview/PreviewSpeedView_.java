/*
 * Subclass of PreviewSpeedView that looks up the time label and seek bar by id, then runs
 * afterViews to set the bar's range, default and listener. Binding is done in onFinishInflate
 * under a once-only flag, and the build factories call it themselves so views made in code are
 * usable at once.
 */
package com.obroro.android.vidit.ui.widget.preview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obroro.android.vidit.R;

public final class PreviewSpeedView_
    extends PreviewSpeedView
{

    private Context context_;
    /**
     * Keeps binding to the first onFinishInflate. A repeat would set the default progress again,
     * this time with the earlier listener attached, so the reset would be reported.
     */
    private boolean mAlreadyInflated_ = false;

    public PreviewSpeedView_(Context context) {
        super(context);
        init_();
    }

    public PreviewSpeedView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PreviewSpeedView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    /**
     * Both fields are assigned before afterViews, which uses speedSeekbar at once and
     * speedTextView from the first progress change.
     */
    private void afterSetContentView_() {
        speedTextView = ((TextView) findViewById(R.id.video_time));
        speedSeekbar = ((SeekBar) findViewById(R.id.seekbar_video_time));
        afterViews();
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static PreviewSpeedView build(Context context) {
        PreviewSpeedView_ instance = new PreviewSpeedView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static PreviewSpeedView build(Context context, AttributeSet attrs) {
        PreviewSpeedView_ instance = new PreviewSpeedView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PreviewSpeedView build(Context context, AttributeSet attrs, int defStyle) {
        PreviewSpeedView_ instance = new PreviewSpeedView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
