package com.obroro.lib.videoutils;

import android.graphics.drawable.Drawable;

/**
 * Titles (frames)
 * 
 */
public class JText {
	/**
	 * Where the title is placed. The constructor never sets it, so it stays null until
	 * setTextLocation is called.
	 */
	public enum TextLocation {
		TOP, BOTTOM, LEFT, RIGHT
	}

	private Drawable text;
	private TextLocation textLocation;
	/**
	 * Duration of the title in milliseconds.
	 */
	private long time;

	public JText(Drawable text, long time) {
		this.text = text;
		this.time = time;
	}

	public Drawable getText() {
		return text;
	}

	public void setText(Drawable text) {
		this.text = text;
	}

	public TextLocation getTextLocation() {
		return textLocation;
	}

	public void setTextLocation(TextLocation textLocation) {
		this.textLocation = textLocation;
	}

	/**
	 * Returns duration of the title in milliseconds
	 * 
	 * @return Duration in milliseconds
	 */
	public long getTime() {
		return time;
	}

	/**
	 * Sets duration of the title
	 * 
	 * @param time
	 *            A duration in milliseconds
	 */
	public void setTime(long time) {
		this.time = time;
	}

}
