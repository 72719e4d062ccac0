/*
 * Declares the storage operations for sequences and their image and video items: queries return
 * raw Cursors that the caller must read and close, saves return the new row id, and single items
 * are looked up by their own ids.
 */
package com.obroro.android.vidit.data;

import android.database.Cursor;

import com.obroro.android.vidit.model.Sequence;
import com.obroro.android.vidit.model.SequenceImage;
import com.obroro.android.vidit.model.SequenceVideo;
import com.obroro.android.vidit.model.VideoDirection;

import java.util.List;

public interface DataProvider {
    
    public Cursor getAllSequences();
    
    public Cursor getSequence(long sequenceId);
    
    public long saveSequence(Sequence sequence);
    
    public void deleteSequence(long sequenceId);
    
    /**
     * In DbDataProvider the id-only update refreshes just the creation date, while the Sequence
     * overload rewrites every stored field.
     */
    public void updateSequence(long sequenceId);
    
    public void updateSequence(Sequence sequence);
    
    /**
     * The direction decides the order of the returned images.
     */
    public Cursor getAllSequenceImage(long sequenceId, VideoDirection direction);
    
    public Cursor getSequenceImage(long sequenceImageId);
    
    public long saveSequenceImage(SequenceImage sequenceImage);
    
    public void deleteSequenceImage(long sequenceImageId);
    
    public void deleteBulkImages(List<Long> imageIds);
    
    public Cursor getAllSequenceVideo(long sequenceId);
    
    public Cursor getSequenceVideo(long sequenceVideoId);
    
    public long saveSequenceVideo(SequenceVideo sequenceVideo);
    
    public void deleteSequenceVideo(long sequenceVideoId);
    
}
