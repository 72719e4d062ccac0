/*
 * Holds fixed values for media handling: the app name, storage folder names with their slashes,
 * the file extensions with leading dots, and a blur radius.
 */
package com.obroro.android.vidit.constant;

public class MediaConstants {
    public static final String APP_NAME = "Vidiit";
    public static final String APP_DIR = "/Vidiit/";
    public static final String IMG_DIR = "VidiitImg/";
    public static final String VIDEO_DIR = "VidiitVid/";
    public static final String EXTENSION_JPG = ".jpg";
    public static final String EXTENSION_MP4 = ".mp4";
    public static final String EXTENSION_GIF = ".gif";
    
    public static final int BLUR_RADIUS = 10;
}
