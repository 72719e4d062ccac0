/*
 * Loads the videos of one sequence from the data provider, using the sequence id and provider
 * stored by the base loader.
 */
package com.obroro.android.vidit.loader;

import android.content.Context;
import android.database.Cursor;

import com.obroro.android.vidit.data.DataProvider;

public class SequenceVideoCursorLoader extends SequenceItemCursorLoader{

	public SequenceVideoCursorLoader(Context context, DataProvider dataProvider, long sequenceId) {
		super(context, dataProvider, sequenceId);
	}

	@Override
	public Cursor getCursor() {
		return getDataProvider().getAllSequenceVideo(getSequenceId());
	}

}
