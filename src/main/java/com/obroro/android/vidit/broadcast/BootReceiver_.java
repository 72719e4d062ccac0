/*
 * On each broadcast, sets dataProvider from DbDataProvider_ before BootReceiver handles the
 * intent, so that handling always finds the provider assigned.
 */
package com.obroro.android.vidit.broadcast;

import android.content.Context;
import android.content.Intent;

import com.obroro.android.vidit.data.DbDataProvider_;

/**
 * Injects the provider bean before BootReceiver.onReceive runs.
 */
public final class BootReceiver_
    extends BootReceiver
{

    private void init_(Context context) {
        dataProvider = DbDataProvider_.getInstance_(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        init_(context);
        super.onReceive(context, intent);
    }

}
