/*
 * Subclass of PreviewDetailsView that fills its five ImageView fields by id lookup and then runs
 * afterView(). Each constructor defers to the parent. The lookups happen in onFinishInflate, which
 * the build factories call directly so that instances made in code are bound before they are
 * returned. A flag limits the binding to one run.
 */
package com.obroro.android.vidit.ui.widget.preview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obroro.android.vidit.R;

public final class PreviewDetailsView_
    extends PreviewDetailsView
{

    private Context context_;
    /**
     * Set on the first onFinishInflate, so a later call, from the framework after XML inflation or
     * from build, does not look up the views or run afterView() again.
     */
    private boolean mAlreadyInflated_ = false;

    public PreviewDetailsView_(Context context) {
        super(context);
        init_();
    }

    public PreviewDetailsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PreviewDetailsView_(Context context, AttributeSet attrs, int defStyle) {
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
     * Lookups search this view's children, so the ids must exist in the content inflated into it;
     * a missing id leaves its field null.
     */
    private void afterSetContentView_() {
        speedImageView = ((ImageView) findViewById(R.id.details_speed));
        audioImageView = ((ImageView) findViewById(R.id.details_audio));
        sizeImageView = ((ImageView) findViewById(R.id.details_size));
        directionImageView = ((ImageView) findViewById(R.id.details_direction));
        titleImageView = ((ImageView) findViewById(R.id.details_title));
        afterView();
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static PreviewDetailsView build(Context context) {
        PreviewDetailsView_ instance = new PreviewDetailsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static PreviewDetailsView build(Context context, AttributeSet attrs) {
        PreviewDetailsView_ instance = new PreviewDetailsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PreviewDetailsView build(Context context, AttributeSet attrs, int defStyle) {
        PreviewDetailsView_ instance = new PreviewDetailsView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
