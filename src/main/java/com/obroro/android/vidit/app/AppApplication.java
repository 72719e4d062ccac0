/*
 * Keeps a process-wide application Context and, when the process starts, launches StartAlarmsTask
 * with the injected data provider. The provider field is filled by the AppApplication_ subclass
 * before this onCreate runs.
 */
package com.obroro.android.vidit.app;

import android.app.Application;
import android.content.Context;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EApplication;
import com.obroro.android.vidit.data.DbDataProvider;
import com.obroro.android.vidit.task.StartAlarmsTask;

@EApplication
public class AppApplication extends Application {
    
    private static Context context;
    
    @Bean
    DbDataProvider dataProvider;
    
    @Override
    public void onCreate() {
    
        super.onCreate();
        
        // getAppContext returns null until this assignment has run, so callers must not use it
        // before the application's onCreate.
        AppApplication.context = getApplicationContext();
        
        new StartAlarmsTask(context, dataProvider).execute();
    }
    
    public static Context getAppContext() {
    
        return AppApplication.context;
    }
    
}
