package com.obroro.android.vidit.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.obroro.android.vidit.constant.MediaConstants;
import com.squareup.picasso.Transformation;

/**
 * Writes the app's name in the bottom right corner of each preview frame.
 */
public class WatermarkTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(result.getWidth() / 12f);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        float margin = result.getWidth() / 30f;
        canvas.drawText(MediaConstants.APP_NAME, result.getWidth() - margin, result.getHeight() - margin, paint);
        // Picasso demands the input be recycled when a new bitmap is returned.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "watermark";
    }
}
