package com.obroro.android.vidit.model;

/**
 * Image item. Its type is 0, while the video item uses 1.
 */
public class SequenceImage extends SequenceItem {

	@Override
	public int getType() {
		// image item type
		return 0;
	}

}
