/*
 * Binds image rows from a cursor into square Picasso thumbnails and keeps a multi-selection of
 * those rows. The selection is tracked twice, by list position and by row _id. Each selection
 * change calls notifyDataSetChanged, so bindView re-reads the position set and marks each view as
 * activated or not.
 */
package com.obroro.android.vidit.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.obroro.android.vidit.R;

import java.util.ArrayList;
import java.util.List;

public class SequenceImageItemCursorAdapter extends SimpleCursorAdapter {

    public SequenceImageItemCursorAdapter(Context context, Cursor c) {
        // The from and to arrays are empty, so SimpleCursorAdapter maps no columns; all binding is
        // done in bindView.
        super(context, R.layout.square_image, c, new String[]{}, new int[]{}, 0);
    }

    /**
     * Keyed by cursor position. selectedIds holds the matching _id values, and selectView updates
     * both together.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    private List<Long> selectedIds  = new ArrayList<Long>();

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View squareImage = super.newView(context, cursor, parent);
        // The holder is kept as the view's tag, so bindView does not repeat findViewById on
        // recycled views.
        SequenceImageHolder holder = SequenceImageHolder.initHolder(squareImage);
        squareImage.setTag(holder);
        return squareImage;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
         SequenceImageHolder holder = (SequenceImageHolder) view.getTag();

        // Get the image uri from this row in the database.
        final Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex("uri")));

        // Grey is shown while loading and a system icon on failure. The image is resized to the
        // square dimension and center-cropped.
        Picasso.with(context)
                .load(uri)
                .placeholder(R.color.greyC)
                .error(android.R.drawable.ic_popup_disk_full)
                .resizeDimen(R.dimen.sequence_item_square_size_img, R.dimen.sequence_item_square_size_img)
                .centerCrop()
                .into(holder.imageItem);

        // SparseBooleanArray.get returns false for any position that was never selected.
        boolean isSelected = selectedItems.get(cursor.getPosition());

        view.setActivated(isSelected);

        // Kept on the holder so code holding the view can read the URI it shows.
        holder.uri = uri;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        // Returns 0 when there is no cursor; otherwise it moves the cursor to position and reads
        // its _id column.
        long id = 0L;
        Cursor cursor = getCursor();
        if (cursor != null) {
            cursor.moveToPosition(position);
            id = cursor.getLong(mCursor.getColumnIndex("_id"));
        }
        return id;
    }

    public void toggleSelection(int position) {
        selectView(position, !selectedItems.get(position));
    }

    /**
     * Both collections are replaced rather than cleared, so objects returned earlier by
     * getSelected or getSelectedIds keep their old contents.
     */
    public void removeSelection() {
        selectedItems = new SparseBooleanArray();
        selectedIds = new ArrayList<Long>();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {

        long itemId = getItemId(position);

        if (value) {
            selectedItems.put(position, value);
            selectedIds.add(itemId);
        } else {
            // delete removes the key, so getSelectedCount, which uses size(), counts only selected
            // positions.
            selectedItems.delete(position);
            // Long.valueOf makes List.remove remove by value; passing the bare long would not
            // compile as an object removal.
            selectedIds.remove(Long.valueOf(itemId));
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Returns the live array, which later selection changes keep modifying until removeSelection
     * swaps it out.
     */
    public SparseBooleanArray getSelected() {
        return selectedItems;
    }

    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    public static class SequenceImageHolder{

        public ImageView imageItem;
        public Uri uri;

        public static SequenceImageHolder initHolder(View squareImage) {
            SequenceImageHolder holder = new SequenceImageHolder();
            holder.imageItem = (ImageView) squareImage.findViewById(R.id.image_item);
            return holder;
        }
    }
}
