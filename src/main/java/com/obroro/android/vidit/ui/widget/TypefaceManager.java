/*
 * Caches typefaces loaded from app assets by asset path, so each font file is read once and later
 * requests get the same Typeface object.
 */
package com.obroro.android.vidit.ui.widget;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public final class TypefaceManager {
	
	private static Map<String, Typeface> typefaces = new HashMap<String, Typeface>();
	
	private TypefaceManager() {
	}
	
	public static Typeface getTypeface(Context context, String asset) {
		Typeface tf = typefaces.get(asset);
		if (tf == null) {
		    tf = Typeface.createFromAsset(context.getAssets(), asset);
		    typefaces.put(asset, tf);
		}
		return tf;
	}
}
