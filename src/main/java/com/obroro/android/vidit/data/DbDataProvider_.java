/*
 * Builds and caches the single DbDataProvider instance used by the app, always from the
 * application context, and keeps that context for its view-related hooks.
 */
package com.obroro.android.vidit.data;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class DbDataProvider_
		extends DbDataProvider {
	
	private Context context_;
	
	private DbDataProvider_(Context context) {
		
		super(context);
		context_ = context;
		init_();
	}
	
	public static DbDataProvider_ getInstance_(Context context) {
		
		// The first call creates the instance; every later call returns it and ignores the context
		// passed.
		if (instance_ == null) {
			instance_ = new DbDataProvider_(context
					.getApplicationContext());
		}
		return instance_;
	}
	
	private static DbDataProvider_ instance_;
	
	public void rebind(Context context) {
		
	}
	
	public void afterSetContentView_() {
		
		if (!(context_ instanceof Activity)) {
			return;
		}
		Activity activity_ = ((Activity) context_);
	}
	
	public View findViewById(int id) {
		
		Activity activity_ = ((Activity) context_);
		return activity_.findViewById(id);
	}
	
	private void init_() {
		
		if (context_ instanceof Activity) {
			Activity activity_ = ((Activity) context_);
		}
	}
	
}
