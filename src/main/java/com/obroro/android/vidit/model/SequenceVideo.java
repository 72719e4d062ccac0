package com.obroro.android.vidit.model;

/**
 * Video item. Its type is 1, while the image item uses 0.
 */
public class SequenceVideo extends SequenceItem {

	@Override
	public int getType() {
		// video item type
		return 1;
	}

}
