/*
 * Base CursorLoader for the items of one sequence: it keeps the data provider and sequence id
 * given at construction. Its final loadInBackground delegates to getCursor, so a subclass only
 * chooses the query.
 */
package com.obroro.android.vidit.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.obroro.android.vidit.data.DataProvider;

public abstract class SequenceItemCursorLoader extends CursorLoader {


    private long sequenceId;
    private DataProvider dataProvider;


    public SequenceItemCursorLoader(Context context, DataProvider dataProvider, long sequenceId) {
		super(context);
		this.sequenceId = sequenceId;
		this.dataProvider = dataProvider;
	}

    @Override
    public final Cursor loadInBackground() {
        return getCursor();
    }

    /**
     * Runs on the loader's background thread, so a slow query does not block the UI.
     */
    protected abstract Cursor getCursor();

    public DataProvider getDataProvider() {
    	return dataProvider;
    }
    
    public long getSequenceId() {
    	return sequenceId;
    }
}
