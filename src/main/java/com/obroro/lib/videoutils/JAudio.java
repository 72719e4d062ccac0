package com.obroro.lib.videoutils;

/**
 * Audio track (file and the part of it that is played)
 * 
 */
public class JAudio {
	private String path;
	/**
	 * Start and end of the played part in milliseconds.
	 */
	private int start;
	private int end;

	public JAudio(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

}
