/*
 * Subclass of PreviewDirectionView that looks up the back, forward and shuffle buttons by id, then
 * calls afterViews to wire their clicks and show the selection. Binding happens in
 * onFinishInflate, and the build factories call it themselves so a view created in code is ready
 * on return.
 */
package com.obroro.android.vidit.ui.widget.preview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obroro.android.vidit.R;

public final class PreviewDirectionView_
    extends PreviewDirectionView
{

    private Context context_;
    /**
     * Limits binding to one run; a second onFinishInflate would otherwise repeat the lookups and
     * call afterViews again, registering the click listeners and applying the selection a second
     * time.
     */
    private boolean mAlreadyInflated_ = false;

    public PreviewDirectionView_(Context context) {
        super(context);
        init_();
    }

    public PreviewDirectionView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PreviewDirectionView_(Context context, AttributeSet attrs, int defStyle) {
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
     * Runs after the parent constructor has inflated the layout into this view, since the lookups
     * search its children; afterViews dereferences all three fields.
     */
    private void afterSetContentView_() {
        backImageView = ((ImageView) findViewById(R.id.back));
        forwardImageView = ((ImageView) findViewById(R.id.forward));
        shuffleImageView = ((ImageView) findViewById(R.id.shuffle));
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

    public static PreviewDirectionView build(Context context) {
        PreviewDirectionView_ instance = new PreviewDirectionView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static PreviewDirectionView build(Context context, AttributeSet attrs) {
        PreviewDirectionView_ instance = new PreviewDirectionView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PreviewDirectionView build(Context context, AttributeSet attrs, int defStyle) {
        PreviewDirectionView_ instance = new PreviewDirectionView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
