/*
 * Shared base for the app's activities. onCreate applies a title from the getActionBarTitle hook,
 * and initCancelDoneActionBar swaps the normal bar for an inflated Done/Cancel layout. The start
 * helpers build explicit intents for the app's own screens or fire intents at other apps. Every
 * internal start goes through getInternalIntent, so extras and action are applied the same way
 * each time. The animated variants call overridePendingTransition right after the start call,
 * which is the order that makes it apply to that transition.
 */
package com.obroro.android.vidit;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base of the app's screens: starts the app's own and other apps' activities, and sets the action
 * bar title or a Done/Cancel action bar.
 */
public abstract class BaseActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getActionBarTitle();
        // An empty string counts the same as null, so a subclass returning "" also keeps the
        // manifest label.
        if (!TextUtils.isEmpty(title)) {
            setActionBarTitle(title);
        }
    }

    /**
     * A null title keeps the activity's label.
     */
    protected String getActionBarTitle() {
        return null;
    }

    protected void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    protected void initCancelDoneActionBar(int layout, int doneId, int cancelId, View.OnClickListener done,
            View.OnClickListener cancel) {
        // Inflating with the action bar's themed context gives the custom layout the action bar's
        // theme rather than the activity's. doneId and cancelId must exist in that layout, or
        // findViewById returns null and setting the listener throws.
        View customView = LayoutInflater.from(getSupportActionBar().getThemedContext()).inflate(layout, null);
        customView.findViewById(doneId).setOnClickListener(done);
        customView.findViewById(cancelId).setOnClickListener(cancel);
        ActionBar actionBar = getSupportActionBar();
        // The mask limits the change to three flags: the custom view is turned on, and home and
        // title are turned off. Every other display option stays as it was.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
    }

    protected void startInternalActivity(Class<?> activityClass, Bundle extras) {
        startActivity(getInternalIntent(activityClass, extras, null));
    }

    protected void startInternalActivity(Class<?> activityClass, Bundle extras, String action, int enterAnim,
            int exitAnim) {
        startActivity(getInternalIntent(activityClass, extras, action));
        overridePendingTransition(enterAnim, exitAnim);
    }

    protected void startInternalActivityForResult(Class<?> activityClass, Bundle extras, int requestCode,
            int enterAnim, int exitAnim) {
        startActivityForResult(getInternalIntent(activityClass, extras, null), requestCode);
        overridePendingTransition(enterAnim, exitAnim);
    }

    private Intent getInternalIntent(Class<?> activityClass, Bundle extras, String action) {
        Intent intent = new Intent(this, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (action != null) {
            intent.setAction(action);
        }
        return intent;
    }

    protected void startExternalActivity(Intent intent) {
        // The boolean is dropped, so a missing handler app is silently ignored.
        canStartExternalActivity(intent);
    }

    /**
     * Starts the intent and says whether an activity took it.
     */
    protected boolean canStartExternalActivity(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    protected boolean isOverHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
