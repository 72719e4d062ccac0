/*
 * Subclass of PreviewAudioView that looks up its annotated child fields by id and then runs
 * afterViews, only on the first onFinishInflate. The framework triggers that after XML inflation;
 * the build factories call it themselves right after construction so a view made in code is wired
 * too.
 */
package com.obroro.android.vidit.ui.widget.preview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroro.android.vidit.R;
import com.obroro.android.vidit.ui.widget.audio.AudioSelectorView;

public final class PreviewAudioView_
    extends PreviewAudioView
{

    private Context context_;
    /**
     * Set on the first onFinishInflate so the click and selector listeners are never attached
     * twice.
     */
    private boolean mAlreadyInflated_ = false;

    public PreviewAudioView_(Context context) {
        super(context);
        init_();
    }

    public PreviewAudioView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PreviewAudioView_(Context context, AttributeSet attrs, int defStyle) {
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
     * The children already exist: the PreviewAudioView constructor inflated them into this view.
     */
    private void afterSetContentView_() {
        clearImage = ((ImageView) findViewById(R.id.audio_clear));
        audioText = ((TextView) findViewById(R.id.audio_edit));
        audioSelector = ((AudioSelectorView) findViewById(R.id.waveform_layout));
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
     * The constructor alone leaves the fields null; calling onFinishInflate here binds and wires
     * them before the view is returned.
     */
    public static PreviewAudioView build(Context context) {
        PreviewAudioView_ instance = new PreviewAudioView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static PreviewAudioView build(Context context, AttributeSet attrs) {
        PreviewAudioView_ instance = new PreviewAudioView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PreviewAudioView build(Context context, AttributeSet attrs, int defStyle) {
        PreviewAudioView_ instance = new PreviewAudioView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
