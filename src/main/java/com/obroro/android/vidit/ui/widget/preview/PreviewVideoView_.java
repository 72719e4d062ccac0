/*
 * Binds PreviewVideoView's blind view and two image views by id once inflation finishes. The
 * parent constructor has already inflated the layout into this view, so the ids are found among
 * its own children. The build methods construct an instance and call onFinishInflate directly, so
 * instances created in code are bound too.
 */
package com.obroro.android.vidit.ui.widget.preview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.obroro.android.vidit.R;
import com.obroro.android.vidit.ui.widget.BlindVideoView;
import com.obroro.android.vidit.ui.widget.SquareImageView;

public final class PreviewVideoView_
    extends PreviewVideoView
{

    private Context context_;
    /**
     * Set on the first onFinishInflate, so a repeated call does not look the views up again.
     */
    private boolean mAlreadyInflated_ = false;

    public PreviewVideoView_(Context context) {
        super(context);
        init_();
    }

    public PreviewVideoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PreviewVideoView_(Context context, AttributeSet attrs, int defStyle) {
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
     * Each cast throws ClassCastException if its id names a view of another type; until this runs,
     * the three fields are null.
     */
    private void afterSetContentView_() {
        blindView = ((BlindVideoView) findViewById(R.id.preview_blind));
        previewImageView = ((SquareImageView) findViewById(R.id.preview_video_img));
        fakeImageView = ((SquareImageView) findViewById(R.id.preview_video_img_fake));
    }

    /**
     * The binding runs before super.onFinishInflate, so any handling higher in the class chain
     * sees the bound fields.
     */
    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * A view made with new is never inflated, so onFinishInflate is called here by hand to bind
     * its fields.
     */
    public static PreviewVideoView build(Context context) {
        PreviewVideoView_ instance = new PreviewVideoView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static PreviewVideoView build(Context context, AttributeSet attrs) {
        PreviewVideoView_ instance = new PreviewVideoView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PreviewVideoView build(Context context, AttributeSet attrs, int defStyle) {
        PreviewVideoView_ instance = new PreviewVideoView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
