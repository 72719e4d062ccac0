/*
 * Holds the action and extra-key strings shared by broadcasts and intents; ReminderReceiver, for
 * one, reads the sequence id with EXTRA_SEQUENCE_ID, so sender and receiver must use the same
 * constant.
 */
package com.obroro.android.vidit.constant;

public class IntentConstants {
    /**
     * The ACTION_ values are plain strings without a package prefix, so they must match exactly
     * wherever intents are filtered.
     */
    public static final String ACTION_SECUENCE_ADDED = "action.sequence_added";
    public static final String ACTION_SECUENCE_DELETED = "action.sequence_deleted";
    public static final String ACTION_SECUENCE_UPDATED = "action.sequence_updated";
    
    public static final String ACTION_SECUENCE_IMAGE_ADDED = "action.sequence_image_added";
    public static final String ACTION_SECUENCE_IMAGE_DELETED = "action.sequence_image_deleted";
    
    public static final String ACTION_NEW_IMAGE = "action.new_image";
    
    public static final String EXTRA_SEQUENCE_ID = "extra.sequence_id";
    public static final String EXTRA_SEQUENCE_SERIAL = "extra.sequence_serial";
    public static final String EXTRA_FILE_PATH = "extra.file_path";
    public static final String EXTRA_ALBUM_ID = "extra.album_id";
    public static final String EXTRA_URL = "extra.url";
    public static final String EXTRA_PATHS = "extra.all_path";
}
