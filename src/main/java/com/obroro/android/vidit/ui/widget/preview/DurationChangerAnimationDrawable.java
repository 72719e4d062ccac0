/*
 * An animation drawable that can hold its first frame, the title, for one duration and every other
 * frame for a common one, in place of the per-frame durations. run() advances and wraps a frame
 * counter, then scheduleCurrentFrame shows that frame and books the next run.
 */
package com.obroro.android.vidit.ui.widget.preview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;

public class DurationChangerAnimationDrawable extends AnimationDrawable {

	private int currentFrame;
	private int titleDuration = -1, framesDuration = 0;

	public DurationChangerAnimationDrawable(Context context, int titleDuration, int framesDuration) {
		this.titleDuration = titleDuration;
		this.framesDuration = framesDuration;
		this.currentFrame = 0;
	}

	@Override
	public void run() {
		// With neither duration positive, the base class timing applies unchanged.
		if (titleDuration <= 0 && framesDuration <= 0) {
			super.run();
			return;
		}
		int n = this.getNumberOfFrames();
		this.currentFrame++;
		if (this.currentFrame >= n) {
			currentFrame = 0;
		}
		scheduleCurrentFrame();
	}

	/**
	 * Keeps the own frame counter on the frame shown, also when the base class selects one on a
	 * start or when shown again.
	 */
	@Override
	public boolean selectDrawable(int idx) {
		currentFrame = idx;
		return super.selectDrawable(idx);
	}

	public void setFramesDuration(int duration) {
		this.framesDuration = duration;
	}

	public void setTitleDuration(int duration) {
		this.titleDuration = duration;
	}

	private void scheduleCurrentFrame() {
		selectDrawable(currentFrame);
		int timer;
		// With a title of 2000 and frames of 500 ms over three frames, frame 0 stays 2 s and
		// frames 1 and 2 half a second each; a title of 0 makes frame 0 use the frame duration
		// too.
		if (currentFrame == 0 && titleDuration > 0) {
			timer = titleDuration;
		} else {
			timer = framesDuration;
		}
		scheduleSelf(this, SystemClock.uptimeMillis() + timer);
	}
}
