/*
 * Picker album entry: adds an int id and a name to the path and selection flag it inherits.
 */
package com.obroro.android.vidit.multipick;

public class PickAlbum extends PickPhoto {
	public int id;
	public String name;
}
