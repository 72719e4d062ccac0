/*
 * Makes an ImageView square by handing its width constraint to the height as well, so a grid
 * column sets both sides.
 */
package com.obroro.android.vidit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView measured square within its offered width, as BlindVideoView is.
 */
public class SquareImageView extends ImageView {

	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an exact 120 px width from a grid column, the height gets the same exact 120 px,
		// giving a 120 by 120 tile.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
