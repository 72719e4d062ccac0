/*
 * Plain holder for a picked photo's storage path and whether it is selected, false by default.
 */
package com.obroro.android.vidit.multipick;

public class PickPhoto {
	public String sdcardPath;
	public boolean isSeleted = false;
}
