/*
 * A video area covered by a top and a bottom panel, with a progress indicator. open() plays the
 * opening scale animations on both panels and hides the indicator, and close() plays the closing
 * ones and shows it again. The closed flag keeps an animation from replaying when the view is
 * already in the requested state.
 */
package com.obroro.android.vidit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.obroro.android.vidit.R;

public class BlindVideoView extends RelativeLayout {

	private View top, bottom, progress;
	/**
	 * Starts true, so the first open() animates and a close() before any open() does nothing.
	 */
	private boolean closed = true;
	
	public BlindVideoView(Context context) {
		super(context);
		initView();
	}

	public BlindVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BlindVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// Inflates into this layout and attaches, so the panel children exist before the
		// findViewById calls below.
		LayoutInflater.from(getContext()).inflate(R.layout.blind_video, this, true);
		
		top = findViewById(R.id.blind_top);
		bottom = findViewById(R.id.blind_bottom);
		progress = findViewById(R.id.progress);
	}
	
	public void open() {
		if (closed) {
			Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.blind_scale_open_top);
			top.startAnimation(anim);
			
			anim = AnimationUtils.loadAnimation(getContext(), R.anim.blind_scale_open_bottom);
			bottom.startAnimation(anim);
			
			progress.setVisibility(GONE);
		}
		closed = false;
	}
	
	public void close() {
		if (!closed) {
			Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.blind_scale_close_top);
			top.startAnimation(anim);
			
			anim = AnimationUtils.loadAnimation(getContext(), R.anim.blind_scale_close_bottom);
			bottom.startAnimation(anim);
			
			progress.setVisibility(VISIBLE);
		}
		closed = true;
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passes the width spec for both dimensions, so the height follows the width and the view
		// measures square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
