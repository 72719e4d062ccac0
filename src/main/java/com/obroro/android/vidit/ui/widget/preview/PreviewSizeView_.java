/*
 * Subclass of PreviewSizeView that looks up the size label and seek bar by id, then calls
 * afterViews to configure the bar and show the default size. onFinishInflate does the binding
 * once, and the build factories invoke it directly so views created in code are ready when
 * returned.
 */
package com.obroro.android.vidit.ui.widget.preview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obroro.android.vidit.R;

public final class PreviewSizeView_
    extends PreviewSizeView
{

    private Context context_;
    /**
     * True after the first binding, so later onFinishInflate calls do not set the seek bar's
     * range, default progress and listener again.
     */
    private boolean mAlreadyInflated_ = false;

    public PreviewSizeView_(Context context) {
        super(context);
        init_();
    }

    public PreviewSizeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PreviewSizeView_(Context context, AttributeSet attrs, int defStyle) {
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
     * sizeText must be bound before afterViews, which writes the default label through
     * setSizeInfo.
     */
    private void afterSetContentView_() {
        sizeText = ((TextView) findViewById(R.id.size_text));
        videoSizeSeekbar = ((SeekBar) findViewById(R.id.seekbar_video_size));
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

    public static PreviewSizeView build(Context context) {
        PreviewSizeView_ instance = new PreviewSizeView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static PreviewSizeView build(Context context, AttributeSet attrs) {
        PreviewSizeView_ instance = new PreviewSizeView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PreviewSizeView build(Context context, AttributeSet attrs, int defStyle) {
        PreviewSizeView_ instance = new PreviewSizeView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
