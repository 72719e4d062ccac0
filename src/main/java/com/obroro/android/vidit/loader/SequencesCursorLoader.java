/*
 * CursorLoader that returns every sequence from the data provider when it loads in the background;
 * unlike the item loaders, it takes no sequence id.
 */
package com.obroro.android.vidit.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.obroro.android.vidit.data.DataProvider;

public class SequencesCursorLoader extends CursorLoader {

    private DataProvider dataProvider;
    
    public SequencesCursorLoader(Context context, DataProvider dataProvider) {
        super(context);
        this.dataProvider = dataProvider;
    }

    @Override
    public Cursor loadInBackground() {
        return dataProvider.getAllSequences();
    }

}
