/*
 * Editor for an optional title: a countdown edit text for the text, a seek bar for how long the
 * title is shown, and two colour swatches that open a ColorPickerDialog for text and background
 * colour. Each edit is reported at once as a start event. After ADVISE_AFTER with no further
 * edits, a Handler-posted runnable reports the final text. Duration is reported only when a drag
 * ends and colours only when one is picked, all through one OnTitleChangeListener.
 */
package com.obroro.android.vidit.ui.widget.preview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EView;
import com.googlecode.androidannotations.annotations.ViewById;
import com.obroro.android.vidit.R;
import com.obroro.android.vidit.constant.PreviewConstants;
import com.obroro.android.vidit.ui.dialog.ColorPickerDialog;
import com.obroro.android.vidit.ui.widget.CountdownEditText;

import java.text.DecimalFormat;

@EView
public class PreviewTitleView extends RelativeLayout {

    @ViewById(R.id.preview_title_edit)
    CountdownEditText addTitle;

    @ViewById(R.id.seekbar_title_time)
    SeekBar titleTime;

    @ViewById(R.id.color_title)
    View layoutColorTitle;
    @ViewById(R.id.select_color_title)
    View selectTitleColor;
    @ViewById(R.id.color_bg)
    View layoutColorBg;
    @ViewById(R.id.select_color_background)
    View selectBackgroundColor;

    @ViewById(R.id.title_time_text)
    TextView titleTimeText;

    /**
     * "#.##" prints at most two decimals and drops trailing zeros, so 1.5 becomes "1.5" and 2.0
     * becomes "2".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * These are passed to ColorPickerDialog as the starting colour until one is picked.
     */
    private int colorTitle = Color.WHITE;
    private int colorBg = Color.WHITE;

    /**
     * Delay in milliseconds, as Handler.postDelayed takes it, between the last text edit and the
     * onTitleChange report.
     */
    private static final int ADVISE_AFTER = 1000;
    /**
     * Bound to the looper of the thread that constructs the view, so the runnable runs on that
     * thread.
     */
    private Handler textHandler = new Handler();
    /**
     * One reused instance, so removeCallbacks can cancel the pending report by identity before a
     * new one is posted.
     */
    private TextAdviseRunnable textRunnable = new TextAdviseRunnable();

    private OnTitleChangeListener listener;

    public PreviewTitleView(Context context) {
        super(context);
        initView();
    }

    public PreviewTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PreviewTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.preview_information_title, this, true);
    }

    @AfterViews
    void afterViews() {
        // This sets the progress before the seek bar listener is attached, so setTitleTimeInfo
        // refreshes the label itself rather than relying on onProgressChanged.
        setTitleTimeInfo(PreviewConstants.DEFAULT_TITLE_TIME);

        addTitle.setOnTextChangeListener(new CountdownEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String newText) {

                if (listener != null) {
                    listener.onStartTitleChange();
                }

                // Debounce: typing "abc" quickly gives three onStartTitleChange calls but a single
                // onTitleChange, one second after the last key. The runnable reads the text when
                // it runs, so it reports "abc".
                textHandler.removeCallbacks(textRunnable);
                textHandler.postDelayed(textRunnable, ADVISE_AFTER);
                
                updateTitleSettingsVisibility();
            }
        });

        titleTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    // Uses the same (progress + 1) * MIN_TITLE_TIME value the label shows, so
                    // progress 0 maps to MIN_TITLE_TIME rather than zero.
                    listener.onTitleTimeChange((seekBar.getProgress() + 1) * PreviewConstants.MIN_TITLE_TIME);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTitleTimeChange();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, only the label changes; the listener hears the value in
                // onStopTrackingTouch.
                updateTitleTimeText();
            }
        });

        selectTitleColor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Opens at the current colorTitle. A pick updates the swatch and stored colour
                // through setTitleColor before notifying the listener; the background swatch below
                // follows the same flow with colorBg.
                ColorPickerDialog dialog = new ColorPickerDialog(v.getContext(),
                        new ColorPickerDialog.OnColorSelectedListener() {
                            @Override
                            public void selected(int color) {
                                setTitleColor(color);

                                if (listener != null) {
                                    listener.onTitleColorChange(color);
                                }
                            }
                        }, colorTitle);
                dialog.show();
            }
        });

        selectBackgroundColor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                ColorPickerDialog dialog = new ColorPickerDialog(v.getContext(),
                        new ColorPickerDialog.OnColorSelectedListener() {
                            @Override
                            public void selected(int color) {
                                setTitleBackgroundColor(color);

                                if (listener != null) {
                                    listener.onTitleBackgroundColorChange(color);
                                }
                            }
                        }, colorBg);
                dialog.show();
            }
        });

    }

    private void updateTitleTimeText() {
        // E.g. progress 2 gives 3 * MIN_TITLE_TIME, shown as that value over MILS in the
        // decimalFormat pattern with an "s" suffix.
        long titleTimeValue = (titleTime.getProgress() + 1) * PreviewConstants.MIN_TITLE_TIME;
        titleTimeText.setText(decimalFormat.format(titleTimeValue / (double) PreviewConstants.MILS) + "s");
    }

    /**
     * Runs only on text changes, so before the first edit the four controls keep their layout
     * visibility. INVISIBLE keeps their space, so the layout around them does not shift.
     */
    private void updateTitleSettingsVisibility() {
        titleTime.setVisibility(TextUtils.isEmpty(addTitle.getText()) ? View.INVISIBLE : View.VISIBLE);
        titleTimeText.setVisibility(TextUtils.isEmpty(addTitle.getText()) ? View.INVISIBLE : View.VISIBLE);
        layoutColorTitle.setVisibility(TextUtils.isEmpty(addTitle.getText()) ? View.INVISIBLE : View.VISIBLE);
        layoutColorBg.setVisibility(!TextUtils.isEmpty(addTitle.getText()) ? View.VISIBLE: View.INVISIBLE);
    }

    private class TextAdviseRunnable implements Runnable {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTitleChange(addTitle.getText());
            }
        }
    }

    public void setOnTitleChangeListener(OnTitleChangeListener listener) {
        this.listener = listener;
    }

    public void setTitleTimeInfo(long titleTimeValue) {
        // Inverts the progress mapping with integer division: 3 * MIN_TITLE_TIME gives progress 2,
        // and a value between multiples lands on the lower step.
        titleTime.setProgress((int) (titleTimeValue / PreviewConstants.MIN_TITLE_TIME) - 1);
        updateTitleTimeText();
    }

    /**
     * Stores the colour so the next picker opens with it, and paints the swatch. It does not
     * notify the listener, so code can set a colour without it being reported back.
     */
    public void setTitleColor(int titleColor) {
        colorTitle = titleColor;
        selectTitleColor.setBackgroundColor(colorTitle);
    }

    public void setTitleBackgroundColor(int titleBackgroundColor) {
        colorBg = titleBackgroundColor;
        selectBackgroundColor.setBackgroundColor(colorBg);
    }

    public interface OnTitleChangeListener {

        void onStartTitleChange();

        void onStartTitleTimeChange();

        void onTitleChange(String title);

        void onTitleTimeChange(long timeValue);

        void onTitleColorChange(int color);

        void onTitleBackgroundColorChange(int color);

    }
}
