/*
 * Shows eight fixed colours as equal swatches in one row. Each click listener captures its own
 * colour and the caller's listener. The initial colour gets a tick only when it equals one of the
 * eight values exactly, alpha included; any other value shows no tick.
 */
package com.obroro.android.vidit.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroro.android.vidit.R;

/**
 * A row of colour swatches; tapping one hands its colour to the listener and closes the dialog. The
 * swatch of the initial colour is ticked.
 */
public class ColorPickerDialog extends AlertDialog {

    private static final int[] COLORS = { Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE,
            Color.YELLOW, Color.CYAN, Color.MAGENTA };

    public interface OnColorSelectedListener {
        void selected(int color);
    }

    public ColorPickerDialog(Context context, final OnColorSelectedListener listener, int initialColor) {
        super(context);
        setTitle(R.string.select_color);
        LinearLayout row = new LinearLayout(context);
        int side = context.getResources().getDimensionPixelSize(R.dimen.color_swatch_size);
        for (final int color : COLORS) {
            TextView swatch = new TextView(context);
            swatch.setBackgroundColor(color);
            swatch.setGravity(Gravity.CENTER);
            swatch.setTextColor(Color.GRAY);
            // Compares whole ARGB ints, so for example a half-transparent red ticks nothing.
            swatch.setText(color == initialColor ? "\u2713" : "");
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before dismiss, so it receives the colour while the
                    // dialog is still showing.
                    listener.selected(color);
                    dismiss();
                }
            });
            // A width of 0 with weight 1 splits the row evenly among the eight swatches. The
            // height is the swatch dimension, and the 2-pixel margins are raw pixels, not
            // density-scaled.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, side, 1f);
            params.setMargins(2, 2, 2, 2);
            row.addView(swatch, params);
        }
        setView(row);
    }
}
