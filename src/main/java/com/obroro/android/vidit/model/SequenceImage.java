/*
 * Marks a sequence item as an image by returning DbHelper's image type constant.
 */
package com.obroro.android.vidit.model;

import com.obroro.android.vidit.data.DbHelper;

public class SequenceImage extends SequenceItem {

	@Override
	public int getType() {
		return DbHelper.SEQUENCE_ITEM_TYPE_IMAGE;
	}

}
