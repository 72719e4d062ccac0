/*
 * Sets the data-provider singleton before super.onCreate, so the alarm task started there receives
 * it.
 */
package com.obroro.android.vidit.app;

import com.obroro.android.vidit.data.DbDataProvider_;

public final class AppApplication_
		extends AppApplication {
	
	@Override
	public void onCreate() {
		
		init_();
		super.onCreate();
	}
	
	private void init_() {
		
		dataProvider = DbDataProvider_.getInstance_(this);
	}
	
}
