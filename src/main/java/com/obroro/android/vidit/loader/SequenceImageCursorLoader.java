/*
 * Loads the images of one sequence by asking the data provider for them with VideoDirection.BACK,
 * using the id and provider held by the base loader.
 */
package com.obroro.android.vidit.loader;

import android.content.Context;
import android.database.Cursor;

import com.obroro.android.vidit.data.DataProvider;
import com.obroro.android.vidit.model.VideoDirection;

public class SequenceImageCursorLoader extends SequenceItemCursorLoader{

	public SequenceImageCursorLoader(Context context, DataProvider dataProvider, long sequenceId) {
		super(context, dataProvider, sequenceId);
	}

	@Override
	public Cursor getCursor() {
		return getDataProvider().getAllSequenceImage(getSequenceId(), VideoDirection.BACK);
	}

}
