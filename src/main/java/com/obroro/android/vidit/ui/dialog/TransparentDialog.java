/*
 * A dialog that always opens with the app's TransparentTheme style instead of the default dialog
 * theme.
 */
package com.obroro.android.vidit.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.obroro.android.vidit.R;

public class TransparentDialog extends Dialog {

	public TransparentDialog(Context context) {
		super(context, R.style.TransparentTheme);
	}
}
