/*
 * List adapter for the picker grids. Every item is a PickPhoto whose thumbnail is loaded from
 * sdcardPath; a PickAlbum also shows its name. Selection lives on each item's isSeleted flag.
 * changeSelection toggles that flag, and getSelected reads the flagged items back in list order.
 */
package com.obroro.android.vidit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroro.android.vidit.R;
import com.obroro.android.vidit.multipick.PickAlbum;
import com.obroro.android.vidit.multipick.PickPhoto;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of photos (or albums, shown by their cover and name) with their selected state.
 */
public class MultiPickGalleryAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PickPhoto> data = new ArrayList<PickPhoto>();
    private boolean multiplePick;

    public MultiPickGalleryAdapter(Context context) {
        this.context = context;
    }

    /**
     * The selected state shows only in multiple pick mode.
     */
    public void setMultiplePick(boolean multiplePick) {
        this.multiplePick = multiplePick;
    }

    public void addAll(ArrayList<PickPhoto> items) {
        // Appends without clearing, so calling addAll twice lists the items twice.
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void changeSelection(View v, int position) {
        PickPhoto item = data.get(position);
        item.isSeleted = !item.isSeleted;
        // Only the passed view is refreshed, not the whole grid. v must be the row shown for
        // position, or another row's check mark changes.
        showSelection(v, item);
    }

    public ArrayList<PickPhoto> getSelected() {
        ArrayList<PickPhoto> selected = new ArrayList<PickPhoto>();
        for (PickPhoto item : data) {
            if (item.isSeleted) {
                selected.add(item);
            }
        }
        return selected;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PickPhoto getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field set below must be reset for each item. That is why a
        // plain photo sets the name to null.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.multi_gallery_item, parent, false);
        }
        PickPhoto item = data.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.gallery_image);
        // Picasso shows a grey placeholder until the file loads, then scales and crops the image
        // to the square item size.
        Picasso.with(context).load(new File(item.sdcardPath))
                .placeholder(R.color.greyC)
                .resizeDimen(R.dimen.sequence_item_square_size_img, R.dimen.sequence_item_square_size_img)
                .centerCrop()
                .into(image);
        TextView name = (TextView) convertView.findViewById(R.id.gallery_name);
        name.setText(item instanceof PickAlbum ? ((PickAlbum) item).name : null);
        showSelection(convertView, item);
        return convertView;
    }

    private void showSelection(View v, PickPhoto item) {
        v.findViewById(R.id.gallery_check).setVisibility(multiplePick && item.isSeleted ? View.VISIBLE : View.GONE);
    }
}
