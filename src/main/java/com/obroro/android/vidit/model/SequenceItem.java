package com.obroro.android.vidit.model;

import android.net.Uri;

import java.util.Date;

/**
 * An item of a sequence, stored in the SequenceItem table. getType tells images and videos apart.
 */
public abstract class SequenceItem {

    private long id = -1;
    private long sequenceId;
    private Uri uri;
    private Date taken;

    public void setId(long id) {
        this.id = id;
    }

    public long getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
    }

    public Uri getImageUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Date getTaken() {
        return taken;
    }

    public void setTaken(Date taken) {
        this.taken = taken;
    }

    public abstract int getType();
}
