/*
 * Subclass of CountdownEditText that binds its annotated child fields by findViewById and then
 * runs afterViews, doing so on the first onFinishInflate only. When inflated from XML, the
 * framework calls onFinishInflate; when built in code, the build factories call it right after
 * construction, since nothing else would.
 */
package com.obroro.android.vidit.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroro.android.vidit.R;

public final class CountdownEditText_
    extends CountdownEditText
{

    private Context context_;
    /**
     * Guards against binding and wiring twice, which would attach a second text watcher.
     */
    private boolean mAlreadyInflated_ = false;

    public CountdownEditText_(Context context) {
        super(context);
        init_();
    }

    public CountdownEditText_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CountdownEditText_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity)context_);
        }
    }

    /**
     * The lookups find children that the superclass constructor already inflated into this view.
     */
    private void afterSetContentView_() {
        textClear = ((ImageView) findViewById(R.id.text_clear));
        countdownText = ((TextView) findViewById(R.id.countdown_text));
        countdownNum = ((TextView) findViewById(R.id.countdown_num));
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

    /**
     * Returns the base type, ready for use because onFinishInflate has already bound the views and
     * attached the listeners.
     */
    public static CountdownEditText build(Context context) {
        CountdownEditText_ instance = new CountdownEditText_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static CountdownEditText build(Context context, AttributeSet attrs) {
        CountdownEditText_ instance = new CountdownEditText_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CountdownEditText build(Context context, AttributeSet attrs, int defStyle) {
        CountdownEditText_ instance = new CountdownEditText_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
