package com.obroro.android.vidit.ui.widget.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obroro.android.vidit.R;
import com.obroro.android.vidit.constant.PreviewConstants;

/**
 * Picks the part of an audio file to play: one bar sets the start and one the end, in milliseconds.
 * A new file selects its whole length.
 */
public class AudioSelectorView extends LinearLayout {

    public interface OnAudioTimeChangesListener {
        void onAudioTimeStartChange();

        void onAudioTimeChange(int startMils, int endMils);
    }

    private final SeekBar startBar;
    private final SeekBar endBar;
    private final TextView rangeText;
    private OnAudioTimeChangesListener listener;

    public AudioSelectorView(Context context) {
        this(context, null);
    }

    public AudioSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        rangeText = new TextView(context);
        startBar = new SeekBar(context);
        endBar = new SeekBar(context);
        addView(rangeText);
        addView(startBar);
        addView(endBar);
        startBar.setOnSeekBarChangeListener(barListener);
        endBar.setOnSeekBarChangeListener(barListener);
    }

    private final SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (listener != null) {
                listener.onAudioTimeStartChange();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The dragged bar gives way, so the start always stays before the end.
            if (startBar.getProgress() >= endBar.getProgress()) {
                if (seekBar == startBar) {
                    startBar.setProgress(endBar.getProgress() - 1);
                } else {
                    endBar.setProgress(startBar.getProgress() + 1);
                }
            }
            notifyChange();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updateRangeText();
        }
    };

    public void setOnAudioTimeChangesListener(OnAudioTimeChangesListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the length of the file and selects all of it.
     */
    public void updateAudioPath(String audioPath) {
        MediaPlayer player = MediaPlayer.create(getContext(), Uri.parse(audioPath));
        // A missing or unsupported file gives no player, and so no length to select.
        int duration = 0;
        if (player != null) {
            duration = player.getDuration();
            player.release();
        }
        startBar.setMax(duration);
        endBar.setMax(duration);
        startBar.setProgress(0);
        endBar.setProgress(duration);
        updateRangeText();
        notifyChange();
    }

    private void notifyChange() {
        if (listener != null) {
            listener.onAudioTimeChange(startBar.getProgress(), endBar.getProgress());
        }
    }

    private void updateRangeText() {
        rangeText.setText(getResources().getString(R.string.audio_range, startBar.getProgress() / (double) PreviewConstants.MILS,
                endBar.getProgress() / (double) PreviewConstants.MILS));
    }
}
