/*
 * Shows a short in-app message over an activity: the text goes into a custom layout whose
 * background color marks it as information or error, and Crouton displays that view.
 */
package com.obroro.android.vidit.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obroro.android.vidit.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public final class Banner {

	public enum Type {
		INFO, ERROR
	}

	private Banner() {
	}

	public static void it(Activity activity, Type type, String message) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; Crouton.show is what puts it on screen.
		View customView = inflater.inflate(R.layout.toast_layout, null, false);

		TextView customText = (TextView) customView.findViewById(R.id.text);
		customText.setText(message);

		// Every type but INFO takes the error color.
		if (type == Type.INFO) {
			customText.setBackgroundResource(R.color.info);
		} else {
			customText.setBackgroundResource(R.color.error);
		}

		Crouton.show(activity, customView);
	}

	/**
	 * Looks up the string resource and delegates to the text version.
	 */
	public static void it(Activity activity, Type type, int resID) {
		it(activity, type, activity.getString(resID));
	}
}
