/*
 * Defines the SQLite schema, a sequence table and a shared item table for images and videos, and
 * creates both tables when the database file is first opened. Column names are public constants
 * reused by DbDataProvider through a static import, so renaming one changes every query built from
 * it.
 */
package com.obroro.android.vidit.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "vidit.db";
    
    public static final String TABLE_NAME_SEQUENCE = "Sequence";
    /**
     * Both tables use "_id" as their key, the column name Android's CursorAdapter requires.
     */
    public static final String SEQUENCE_ID = "_id";
    public static final String SEQUENCE_NAME = "name";
    public static final String SEQUENCE_CREATION_DATE = "creation_date";
    public static final String SEQUENCE_REMINDER_TYPE = "reminder";
    public static final String SEQUENCE_REMINDER_HOUR = "reminder_hour";
    public static final String SEQUENCE_REMINDER_MINUTE = "reminder_minute";
    public static final String SEQUENCE_REMINDER_DAY_WEEK = "reminder_day_week";
    public static final String SEQUENCE_REMINDER_ENABLED = "reminder_enabled";
    
    public static final String TABLE_NAME_SEQUENCE_ITEM = "SequenceItem";
    public static final String SEQUENCE_ITEM_ID = "_id";
    public static final String SEQUENCE_ITEM_URI = "uri";
    public static final String SEQUENCE_ITEM_SEQUENCE_ID = "sequence_id";
    public static final String SEQUENCE_ITEM_TAKE_DATE = "take_date";
    public static final String SEQUENCE_ITEM_TYPE = "type";
    /**
     * These values are what the type column holds.
     */
    public static final int SEQUENCE_ITEM_TYPE_IMAGE = 0;
    public static final int SEQUENCE_ITEM_TYPE_VIDEO = 1;
    
    /**
     * A LONG column gets NUMERIC affinity in SQLite, which still stores the epoch-millisecond
     * values as integers.
     */
    public static final String CREATE_SEQUENCE = "CREATE TABLE " + TABLE_NAME_SEQUENCE + " ("
            + SEQUENCE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SEQUENCE_NAME + " TEXT, "
            + SEQUENCE_CREATION_DATE + " LONG, "
            + SEQUENCE_REMINDER_TYPE + " INTEGER, "
            + SEQUENCE_REMINDER_HOUR + " INTEGER, "
            + SEQUENCE_REMINDER_MINUTE + " INTEGER, "
            + SEQUENCE_REMINDER_DAY_WEEK + " INTEGER, "
            + SEQUENCE_REMINDER_ENABLED + " INTEGER)";
    
    /**
     * There is no foreign key from sequence_id to the Sequence table, so deleting a sequence must
     * clear its items by hand, as DbDataProvider.deleteSequence does.
     */
    public static final String CREATE_SEQUENCE_IMAGE = "CREATE TABLE " + TABLE_NAME_SEQUENCE_ITEM + " ("
            + SEQUENCE_ITEM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SEQUENCE_ITEM_SEQUENCE_ID + " INTEGER, "
            + SEQUENCE_ITEM_URI + " TEXT, "
            + SEQUENCE_ITEM_TAKE_DATE + " LONG, "
            + SEQUENCE_ITEM_TYPE + " INTEGER)";
    
    private Context context;
    
    /**
     * Passing DATABASE_VERSION lets SQLiteOpenHelper call onCreate for a new file and onUpgrade
     * when the stored version is lower; the first getWritableDatabase call triggers this.
     */
    public DbHelper(Context context) {
    
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
    
        db.execSQL(CREATE_SEQUENCE);
        db.execSQL(CREATE_SEQUENCE_IMAGE);
    }
    
    /**
     * Raising DATABASE_VERSION reaches this empty method and leaves existing tables as they are,
     * so schema changes would not reach databases that already exist.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // we have one version only
    }
    
}
