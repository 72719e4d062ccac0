/*
 * Starts StartAlarmsTask with the injected data provider when its broadcast arrives; the received
 * flag keeps one receiver instance from launching the task twice.
 */
package com.obroro.android.vidit.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EReceiver;
import com.obroro.android.vidit.data.DbDataProvider;
import com.obroro.android.vidit.task.StartAlarmsTask;

@EReceiver
public class BootReceiver extends BroadcastReceiver {
    
    @Bean
    DbDataProvider dataProvider;
    
    /**
     * Public and held per instance, so the guard only covers repeat calls on this same object.
     */
    public boolean received = false;
    
    @Override
    public void onReceive(Context context, Intent intent) {
    
        Log.d("Boot", "Boot initiated");
        if (!received) {
            received = true;
            new StartAlarmsTask(context, dataProvider).execute();
        }
        
    }
    
}
