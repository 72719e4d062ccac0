/*
 * Binds PreviewTitleView's child views by resource id once inflation finishes, then calls
 * afterViews. The static build methods construct an instance and call onFinishInflate directly, so
 * instances created in code get the same binding as inflated ones. The mAlreadyInflated_ flag
 * limits the binding to one run per instance.
 */
package com.obroro.android.vidit.ui.widget.preview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obroro.android.vidit.R;
import com.obroro.android.vidit.ui.widget.CountdownEditText;

public final class PreviewTitleView_
    extends PreviewTitleView
{

    private Context context_;
    /**
     * Set on the first onFinishInflate, so a repeated call neither looks the views up again nor
     * reruns afterViews.
     */
    private boolean mAlreadyInflated_ = false;

    public PreviewTitleView_(Context context) {
        super(context);
        init_();
    }

    public PreviewTitleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PreviewTitleView_(Context context, AttributeSet attrs, int defStyle) {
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
     * findViewById only finds children that already exist, so this has to run after inflation.
     * afterViews runs last, so it can rely on every field above being set. Each cast throws
     * ClassCastException if its id names a view of another type.
     */
    private void afterSetContentView_() {
        layoutColorTitle = findViewById(R.id.color_title);
        layoutColorBg = findViewById(R.id.color_bg);
        selectBackgroundColor = findViewById(R.id.select_color_background);
        titleTime = ((SeekBar) findViewById(R.id.seekbar_title_time));
        titleTimeText = ((TextView) findViewById(R.id.title_time_text));
        addTitle = ((CountdownEditText) findViewById(R.id.preview_title_edit));
        selectTitleColor = findViewById(R.id.select_color_title);
        afterViews();
    }

    /**
     * The binding runs before super.onFinishInflate, so any handling higher in the class chain
     * already sees the bound fields.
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
     * A view made with new is never inflated, so onFinishInflate is called here by hand; without
     * it every bound field would stay null.
     */
    public static PreviewTitleView build(Context context) {
        PreviewTitleView_ instance = new PreviewTitleView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static PreviewTitleView build(Context context, AttributeSet attrs) {
        PreviewTitleView_ instance = new PreviewTitleView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PreviewTitleView build(Context context, AttributeSet attrs, int defStyle) {
        PreviewTitleView_ instance = new PreviewTitleView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
