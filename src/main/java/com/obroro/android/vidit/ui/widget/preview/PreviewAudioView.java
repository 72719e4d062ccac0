/*
 * A panel showing the chosen audio file's name and a waveform selector, with a clear button. A tap
 * on the name asks the listener for an audio file, the clear button resets the panel and then
 * reports it, and start and end changes from the selector are passed on unchanged. Views are bound
 * and wired in afterViews, which PreviewAudioView_ runs from onFinishInflate; setAudioPath needs
 * that first.
 */
package com.obroro.android.vidit.ui.widget.preview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EView;
import com.googlecode.androidannotations.annotations.ViewById;
import com.obroro.android.vidit.R;
import com.obroro.android.vidit.ui.widget.audio.AudioSelectorView;

@EView
public class PreviewAudioView extends RelativeLayout {

	@ViewById(R.id.audio_clear)
	ImageView clearImage;
	@ViewById(R.id.audio_edit)
	TextView audioText;
	@ViewById(R.id.waveform_layout)
	AudioSelectorView audioSelector;

	private OnAudioChangeListener listener;

	public interface OnAudioChangeListener {
		public void onAudioRequest();

		public void onAudioClear();
		
		public void onAudioTimeStartChange();
		
		public void onAudioTimeChange(int startMils, int endMils);
	}

	public PreviewAudioView(Context context) {
		super(context);
		initView();
	}

	public PreviewAudioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PreviewAudioView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.preview_information_audio, this, true);
	}

	@AfterViews
	void afterViews() {
		clearImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The panel is reset before the listener hears of it, so the callback sees the
				// empty state.
				clearAudio();
				if (listener != null) {
					listener.onAudioClear();
				}
			}
		});

		audioText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAudioRequest();
				}
			}
		});
		
		audioSelector.setOnAudioTimeChangesListener(audioSelectorListener);
	}

	/**
	 * Built with the object, before afterViews runs, so it is set by the time it is handed to the
	 * selector.
	 */
	private AudioSelectorView.OnAudioTimeChangesListener audioSelectorListener = new AudioSelectorView.OnAudioTimeChangesListener() {
		
		@Override
		public void onAudioTimeStartChange() {
			if (listener != null) {
				listener.onAudioTimeStartChange();
			}
		}
		
		@Override
		public void onAudioTimeChange(int startMils, int endMils) {
			if (listener != null) {
				listener.onAudioTimeChange(startMils, endMils);
			}
		}
	};
	
	private void clearAudio() {
		audioText.setText(R.string.no_audio_file);
		// INVISIBLE rather than GONE keeps the selector's space in the layout, so the panel does
		// not change size.
		audioSelector.setVisibility(INVISIBLE);
	}

	public void setOnAudioChangeListener(OnAudioChangeListener listener) {
		this.listener = listener;
	}
	
	public void setAudioPath(String audioPath) {
		// Null and empty both count as no audio.
		if (TextUtils.isEmpty(audioPath)) {
			clearAudio();
		}
		else {
			audioText.setText(audioPath);
			// The waveform is loaded before the selector is made visible.
			updateAudioWave(audioPath);
			audioSelector.setVisibility(VISIBLE);
		}
	}
	
	public void updateAudioWave(String audioPath) {
		audioSelector.updateAudioPath(audioPath);
	}
}
