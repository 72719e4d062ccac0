package com.obroro.lib.videoutils;

import android.graphics.drawable.Drawable;

/**
 * Video parameters (size, frames, screen time of each frame, target file)
 * 
 */
public class JVideo {
	private int width;
	private int height;
	/**
	 * Screen time of each frame in seconds.
	 */
	private double spf;
	/**
	 * Paths of the frame images, used when there are no drawables.
	 */
	private String[] frames;
	private Drawable[] drawables;
	private String videoTargetPath;
	private boolean watermarked;

	public JVideo(int width, int height, double secondsPerFrame, String[] framePaths, String targetPath) {
		this.width = width;
		this.height = height;
		this.spf = secondsPerFrame;
		this.frames = framePaths;
		this.videoTargetPath = targetPath;
	}

	public Drawable[] getDrawables() {
		return drawables;
	}

	public void setDrawables(Drawable[] drawables) {
		this.drawables = drawables;
	}

	public String[] getFrames() {
		return frames;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isWatermarked() {
		return watermarked;
	}

	public String getVideoTargetPath() {
		return videoTargetPath;
	}

	/**
	 * Returns the screen time of each frame
	 * 
	 * @return Duration in seconds
	 */
	public double getSpf() {
		return spf;
	}

}
