/*
 * Builds one square tile per row of a cursor of sequence videos. newView makes the view from
 * square_image and gives it a holder that shows a centred play icon on grey. bindView runs for
 * each row shown, and again whenever a view is reused, and stores that row's parsed "uri" in the
 * holder. Every tile looks the same, so a click listener can only tell them apart by reading the
 * holder from the view's tag.
 */
package com.obroro.android.vidit.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obroro.android.vidit.R;

/**
 * Square play tiles for the video rows ("uri" column) of a sequence; each holder keeps its video's
 * uri for the click listener.
 */
public class SequenceVideoItemCursorAdapter extends SimpleCursorAdapter {

    public SequenceVideoItemCursorAdapter(Context context, Cursor c) {
        // The empty column and view arrays give the base class nothing to bind, so bindView fills
        // the holder itself.
        super(context, R.layout.square_image, c, new String[]{}, new int[]{}, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View squareImage = super.newView(context, cursor, parent);
        SequenceVideoHolder holder = new SequenceVideoHolder();
        // The icon, scale type and background are set once here, because bindView changes only the
        // uri when a view is recycled.
        holder.imageItem = (ImageView) squareImage.findViewById(R.id.image_item);
        holder.imageItem.setScaleType(ImageView.ScaleType.CENTER);
        holder.imageItem.setImageResource(android.R.drawable.ic_media_play);
        holder.imageItem.setBackgroundResource(R.color.greyB3);
        squareImage.setTag(holder);
        return squareImage;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        SequenceVideoHolder holder = (SequenceVideoHolder) view.getTag();
        holder.uri = Uri.parse(cursor.getString(cursor.getColumnIndex("uri")));
    }

    public static class SequenceVideoHolder {
        public ImageView imageItem;
        public Uri uri;
    }
}
