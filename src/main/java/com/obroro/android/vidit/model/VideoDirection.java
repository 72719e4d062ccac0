/*
 * Three directions; the image cursor loader passes BACK to the data provider.
 */
package com.obroro.android.vidit.model;

public enum VideoDirection {
	BACK,
	SHUFFLE,
	FORWARD;
}
