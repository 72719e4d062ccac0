/*
 * Marks a sequence item as a video by returning DbHelper's video type constant.
 */
package com.obroro.android.vidit.model;

import com.obroro.android.vidit.data.DbHelper;

public class SequenceVideo extends SequenceItem {

	@Override
	public int getType() {
		return DbHelper.SEQUENCE_ITEM_TYPE_VIDEO;
	}

}
