/*
 * Draws a square title card for the preview and the video. The constructor reads the preview size
 * and uses it both as the intrinsic size and as the starting bounds. Each draw lays the text out
 * again against the current bounds, so the card scales when a view gives it other bounds. Alpha
 * and colour filter are applied to the background and text paints together.
 */
package com.obroro.android.vidit.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.obroro.android.vidit.R;

/**
 * A square title card: the text, wrapped and centred, in one colour on a background of another.
 * It starts with the preview size as its bounds, so it can be drawn before any view sizes it.
 */
public class TextDrawable extends Drawable {

    private final String text;
    private final int size;
    private final Paint bgPaint = new Paint();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public TextDrawable(Context context, String text, int textColor, int bgColor) {
        this.text = text;
        size = context.getResources().getDimensionPixelSize(R.dimen.preview_size);
        bgPaint.setColor(bgColor);
        textPaint.setColor(textColor);
        // With bounds preset, drawing onto a canvas directly, without a view, already has an area
        // to fill.
        setBounds(0, 0, size, size);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRect(bounds, bgPaint);
        // For 200 px bounds the text size is 20 px, the margin 10 px and the wrap width 180 px. A
        // new StaticLayout is built on every draw so that these follow the current bounds.
        textPaint.setTextSize(bounds.width() / 10f);
        int margin = bounds.width() / 20;
        StaticLayout layout = new StaticLayout(text, textPaint, bounds.width() - 2 * margin,
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.save();
        // Centres vertically: with 200 px bounds and a 60 px high layout, the text starts 70 px
        // below the top.
        canvas.translate(bounds.left + margin, bounds.top + (bounds.height() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        // Stays the preview size whatever bounds are set later.
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        bgPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bgPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reports translucent, since setAlpha can make both paints see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
