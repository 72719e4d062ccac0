/*
 * Reads and writes sequences and their items in SQLite through one writable database opened when
 * the singleton is built. Images and videos share one item table and differ only by the type
 * column, so each public image or video method delegates to a private item helper that adds that
 * type or works by item id. The sequence creation date doubles as a last-touched time: both update
 * methods overwrite it with the current time, and the list query sorts by it.
 */
package com.obroro.android.vidit.data;

import static com.obroro.android.vidit.data.DbHelper.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.obroro.android.vidit.model.Sequence;
import com.obroro.android.vidit.model.SequenceImage;
import com.obroro.android.vidit.model.SequenceItem;
import com.obroro.android.vidit.model.SequenceVideo;
import com.obroro.android.vidit.model.VideoDirection;

import java.util.Date;
import java.util.List;

@EBean(scope = Scope.Singleton)
public class DbDataProvider implements DataProvider {
    
    /**
     * Opened once in the constructor and kept open for the life of the singleton; every method
     * runs on it directly, without transactions.
     */
    private SQLiteDatabase db;
    
    public DbDataProvider(Context context) {
    
        DbHelper dbHelper = new DbHelper(context);
        db = dbHelper.getWritableDatabase();
    }
    
    @Override
    public Cursor getAllSequences() {
    
        StringBuilder builder = new StringBuilder();
        // For each sequence this picks the highest image id; with a bare MAX aggregate SQLite
        // takes image.uri from that same row, so each sequence comes with its newest image's uri,
        // or null when it has no images.
        builder.append("SELECT seq.*, image.uri, MAX(image._id)");
        builder.append(" FROM ").append(TABLE_NAME_SEQUENCE).append(" seq");
        // The LEFT JOIN keeps sequences that have no image items, and the type filter sits in the
        // ON clause rather than WHERE so that those sequences are not dropped.
        builder.append(" LEFT JOIN ").append(TABLE_NAME_SEQUENCE_ITEM).append(" image");
        builder.append(" ON image.sequence_id = seq._id");
        builder.append(" AND image.type = " + SEQUENCE_ITEM_TYPE_IMAGE);
        builder.append(" GROUP BY seq._id");
        // Sequences are listed by creation date, newest first; since both update methods reset
        // that date, a recently updated sequence moves to the top.
        builder.append(" ORDER BY seq.creation_date DESC, image._id DESC");
        Cursor cursor = db.rawQuery(builder.toString(), null);
        return cursor;
    }
    
    @Override
    public Cursor getSequence(long sequenceId) {
    
        String selection = SEQUENCE_ID + " = ?";
        String[] selectionArgs = { String.valueOf(sequenceId) };
        // Passing null columns returns every column; the cursor is empty when no sequence has that
        // id.
        Cursor cursor = db.query(TABLE_NAME_SEQUENCE, null, selection, selectionArgs, null, null, null);
        return cursor;
    }
    
    @Override
    public long saveSequence(Sequence sequence) {
    
        ContentValues values = new ContentValues();
        values.put(SEQUENCE_NAME, sequence.getName());
        values.put(SEQUENCE_CREATION_DATE, sequence.getCreationDate().getTime());
        values.put(SEQUENCE_REMINDER_TYPE, sequence.getReminderType().getValue());
        values.put(SEQUENCE_REMINDER_HOUR, sequence.getReminderHour());
        values.put(SEQUENCE_REMINDER_MINUTE, sequence.getReminderMinute());
        values.put(SEQUENCE_REMINDER_DAY_WEEK, sequence.getReminderDayOfWeek());
        values.put(SEQUENCE_REMINDER_ENABLED, sequence.isReminderEnabled() ? 1 : 0);
        // insert returns -1 on failure, and that value is written back into the sequence as its
        // id.
        long id = db.insert(TABLE_NAME_SEQUENCE, null, values);
        sequence.setId(id);
        return id;
    }
    
    @Override
    public void deleteSequence(long sequenceId) {
    
        String whereClause = SEQUENCE_ID + " = ?";
        String[] whereArgs = { String.valueOf(sequenceId) };
        db.delete(TABLE_NAME_SEQUENCE, whereClause, whereArgs);
        // Items are removed separately because the item table declares no foreign key to the
        // sequence; this delete has no type filter, so both images and videos of the sequence go.
        String whereClauseSeqImage = SEQUENCE_ITEM_SEQUENCE_ID + " = ?";
        String[] whereArgsSeqImage = { String.valueOf(sequenceId) };
        db.delete(TABLE_NAME_SEQUENCE_ITEM, whereClauseSeqImage, whereArgsSeqImage);
    }
    
    @Override
    public void updateSequence(Sequence sequence) {
    
        ContentValues values = new ContentValues();
        values.put(SEQUENCE_NAME, sequence.getName());
        values.put(SEQUENCE_REMINDER_TYPE, sequence.getReminderType().getValue());
        values.put(SEQUENCE_REMINDER_HOUR, sequence.getReminderHour());
        values.put(SEQUENCE_REMINDER_MINUTE, sequence.getReminderMinute());
        values.put(SEQUENCE_REMINDER_DAY_WEEK, sequence.getReminderDayOfWeek());
        values.put(SEQUENCE_REMINDER_ENABLED, sequence.isReminderEnabled() ? 1 : 0);
        // Overwriting the creation date changes the caller's Sequence object too, and moves the
        // sequence to the front of getAllSequences.
        sequence.setCreationDate(new Date()); // Set the last time
        values.put(SEQUENCE_CREATION_DATE, sequence.getCreationDate().getTime());
        
        String whereClause = SEQUENCE_ID + " = ?";
        String[] whereArgs = { String.valueOf(sequence.getId()) };
        // The row is matched by sequence.getId(); an id with no row updates nothing.
        db.update(TABLE_NAME_SEQUENCE, values, whereClause, whereArgs);
    }
    
    @Override
    public void updateSequence(long sequenceId) {
    
        ContentValues values = new ContentValues();
        values.put(SEQUENCE_CREATION_DATE, new Date().getTime());
        
        String whereClause = SEQUENCE_ID + " = ?";
        String[] whereArgs = { String.valueOf(sequenceId) };
        db.update(TABLE_NAME_SEQUENCE, values, whereClause, whereArgs);
    }
    
    @Override
    public Cursor getAllSequenceImage(long sequenceId, VideoDirection direction) {
    
        return getAllSequenceItems(sequenceId, SEQUENCE_ITEM_TYPE_IMAGE, direction);
    }
    
    @Override
    public Cursor getSequenceImage(long sequenceImageId) {
    
        return getSequenceItem(sequenceImageId);
    }
    
    @Override
    public long saveSequenceImage(SequenceImage sequenceImage) {
    
        return saveSequenceItem(sequenceImage);
    }
    
    @Override
    public void deleteSequenceImage(long sequenceImageId) {
    
        deleteSequenceItem(sequenceImageId);
    }
    
    @Override
    public void deleteBulkImages(List<Long> sequenceImageIds) {
    
        deleteSequenceItemBulk(sequenceImageIds);
    }
    
    @Override
    public Cursor getAllSequenceVideo(long sequenceId) {
    
        // Videos are always returned newest first by fixing the direction to BACK.
        return getAllSequenceItems(sequenceId, SEQUENCE_ITEM_TYPE_VIDEO, VideoDirection.BACK);
    }
    
    @Override
    public Cursor getSequenceVideo(long sequenceVideoId) {
    
        return getSequenceItem(sequenceVideoId);
    }
    
    @Override
    public long saveSequenceVideo(SequenceVideo sequenceVideo) {
    
        return saveSequenceItem(sequenceVideo);
    }
    
    @Override
    public void deleteSequenceVideo(long sequenceVideoId) {
    
        deleteSequenceItem(sequenceVideoId);
    }
    
    /**
     * Because ids use AUTOINCREMENT they are never reused, so ordering by _id follows insertion
     * order. BACK gives newest first, FORWARD oldest
     * first, and any other direction gives a random order.
     */
    private Cursor getAllSequenceItems(long sequenceId, int type, VideoDirection orderBy) {
    
        StringBuilder builder = new StringBuilder();
        builder.append(DbHelper.SEQUENCE_ITEM_SEQUENCE_ID).append(" = ?");
        // The type is an int constant concatenated into the SQL, while the sequence id goes
        // through a bound argument.
        builder.append(" AND " + DbHelper.SEQUENCE_ITEM_TYPE + " = " + String.valueOf(type));
        String[] selectionArgs = { String.valueOf(sequenceId) };
        
        String order;
        if (orderBy == VideoDirection.BACK) {
            order = DbHelper.SEQUENCE_ITEM_ID + " DESC";
        }
        else if (orderBy == VideoDirection.FORWARD) {
            order = DbHelper.SEQUENCE_ITEM_ID + " ASC";
        }
        else {
            // null also lands here, and RANDOM() reorders the rows afresh on every query.
            order = "RANDOM()";
        }
        
        return db.query(DbHelper.TABLE_NAME_SEQUENCE_ITEM, null, builder.toString(), selectionArgs, null, null, order);
    }
    
    private Cursor getSequenceItem(long sequenceItemId) {
    
        String selection = SEQUENCE_ITEM_ID + " = ?";
        String[] selectionArgs = { String.valueOf(sequenceItemId) };
        return db.query(TABLE_NAME_SEQUENCE_ITEM, null, selection, selectionArgs, null, null, null);
    }
    
    private long saveSequenceItem(SequenceItem sequenceItem) {
    
        ContentValues values = new ContentValues();
        // getImageUri and getTaken must be non-null, since toString and getTime are called on
        // them; the stored type comes from the item itself, which is how images and videos end up
        // apart.
        values.put(SEQUENCE_ITEM_URI, sequenceItem.getImageUri().toString());
        values.put(SEQUENCE_ITEM_SEQUENCE_ID, sequenceItem.getSequenceId());
        values.put(SEQUENCE_ITEM_TAKE_DATE, sequenceItem.getTaken().getTime());
        values.put(SEQUENCE_ITEM_TYPE, sequenceItem.getType());
        long id = db.insert(TABLE_NAME_SEQUENCE_ITEM, null, values);
        sequenceItem.setId(id);
        return id;
    }
    
    private void deleteSequenceItem(long sequenceItemId) {
    
        String whereClause = SEQUENCE_ITEM_ID + " = ?";
        String[] whereArgs = { String.valueOf(sequenceItemId) };
        db.delete(TABLE_NAME_SEQUENCE_ITEM, whereClause, whereArgs);
    }
    
    private void deleteSequenceItemBulk(List<Long> ids) {
    
        // The ids are joined into a literal SQL IN list rather than bound arguments; for example
        // ids 4 and 9 give "_id IN (4,9)".
        String whereClause = SEQUENCE_ITEM_ID + " IN " + getCSV(ids);
        db.delete(TABLE_NAME_SEQUENCE_ITEM, whereClause, null);
    }
    
    private String getCSV(List<Long> objects) {
    
        // Builds "(" plus each id followed by a comma, then trims the last comma: [4, 9] becomes
        // "(4,9," then "(4,9)". An empty list yields "()", which SQLite accepts as an empty set,
        // so nothing is deleted.
        String result = "(";
        for (Long obj : objects) {
            result += String.valueOf(obj) + ",";
        }
        // drop the trailing comma, if any
        if (!objects.isEmpty()) {
            result = result.subSequence(0, result.length() - 1).toString();
        }
        result += ")";
        return result;
    }
    
}
