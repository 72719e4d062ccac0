/*
 * Serializable model of a sequence and its reminder settings, filled either through setters or
 * from the next row of a database cursor. ReminderType converts between the enum and the integer
 * stored in the "reminder" column. The enabled flag is held as the column's int (1 or 0) and
 * exposed as a boolean.
 */
package com.obroro.android.vidit.model;

import android.database.Cursor;

import java.io.Serializable;
import java.util.Date;

public class Sequence implements Serializable {
	/**
	 * A fixed UID keeps serialized instances readable across builds while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -7207128148248166246L;

	/**
	 * The sequence id
	 */
    private long id = -1;
    
    /**
     * The sequence name
     */
    private String name;
    
    /**
     * The date creation of this sequence
     */
    private Date creationDate;

    /**
     * ReminderHelper reads the hour, minute and day of week to compute when the alarm fires.
     */
    private ReminderType reminderType;
    private int reminderHour;
    private int reminderMinute;
    /**
     * Only exactly 1 counts as enabled; any other stored value reads as disabled.
     */
    private int reminderEnabled;
    private int reminderDayOfWeek;

    public Sequence() {}

    /**
     * Advances the cursor one row and reads that row, so a fresh cursor at position -1 yields its
     * first row. With no next row, the fields keep their defaults: id -1, null name, date and
     * reminder type, and zeros.
     */
    public Sequence(Cursor cursor) {
        if(cursor.moveToNext()) {
            id = cursor.getLong(cursor.getColumnIndex("_id"));
            name = cursor.getString(cursor.getColumnIndex("name"));
            // creation_date is stored as milliseconds since the epoch.
            creationDate = new Date(cursor.getLong(cursor.getColumnIndex("creation_date")));
            
            // Integers outside 0 to 3 become NONE rather than throwing.
            reminderType = ReminderType.valueOf(cursor.getInt(cursor.getColumnIndex("reminder")));
            reminderHour = cursor.getInt(cursor.getColumnIndex("reminder_hour"));
            reminderMinute = cursor.getInt(cursor.getColumnIndex("reminder_minute"));
            reminderEnabled = cursor.getInt(cursor.getColumnIndex("reminder_enabled"));
            reminderDayOfWeek = cursor.getInt(cursor.getColumnIndex("reminder_day_week"));
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public ReminderType getReminderType() {
        return reminderType;
    }

    public void setReminderType(ReminderType type) {
        this.reminderType = type;
    }

    public int getReminderHour() {
        return reminderHour;
    }

    public void setReminderHour(int reminderHour) {
        this.reminderHour = reminderHour;
    }

    public int getReminderMinute() {
        return reminderMinute;
    }

    public void setReminderMinute(int reminderMinute) {
        this.reminderMinute = reminderMinute;
    }

    public int getReminderDayOfWeek() {
        return reminderDayOfWeek;
    }

    public void setReminderDayOfWeek(int reminderDayOfWeek) {
        this.reminderDayOfWeek = reminderDayOfWeek;
    }

    public boolean isReminderEnabled() {
        return reminderEnabled == 1;
    }

    public void setReminderEnabled(boolean reminderEnabled) {
        this.reminderEnabled = reminderEnabled ? 1 : 0;
    }

    public enum ReminderType {
        NONE (0),
        HOUR (1),
        DAY  (2),
        WEEK (3);

        private int value;
        private ReminderType(int value) { this.value = value; }
        /**
         * getValue gives the integer to store in the database, and valueOf(int) below reverses it.
         */
        public int getValue() { return this.value; }
        /**
         * Overloads the built-in valueOf(String) by parameter type. For example, valueOf(2)
         * returns DAY, while valueOf(7) falls to default and returns NONE.
         */
        public static final ReminderType valueOf(int i) {
            switch (i) {
            case 1:
                return HOUR;
            case 2:
                return DAY;
            case 3:
                return WEEK;
            case 0:
            default:
                return NONE;
            }
        }
    }
}
