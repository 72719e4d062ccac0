/*
 * Binds sequence rows into list cards. Each card shows the name, a blurred background image, an
 * alarm icon that reflects the reminder state, and on some positions a promo strip for rating or
 * sharing. Each view's holder wires its click listeners once, in newView. The listeners forward to
 * the OnSequencesItemActionListener using the sequenceId that bindView last stored in the holder,
 * so a recycled view always reports the row it currently shows.
 */
package com.obroro.android.vidit.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.obroro.android.vidit.R;
import com.obroro.android.vidit.img.transformation.PicassoBlurTransformation;
import com.obroro.android.vidit.model.OnSequencesItemActionListener;
import com.obroro.android.vidit.model.Sequence;

public class SequencesCursorAdapter extends SimpleCursorAdapter {

    private OnSequencesItemActionListener actionListener;
    private Transformation sequenceTransformation;

    public SequencesCursorAdapter(Context context, Cursor c) {
        // Only the name column is mapped; super.bindView copies it into sequence_name, and
        // everything else is set by hand in bindView.
        super(context, R.layout.sequences_item, c, new String[]{"name"}, new int[]{R.id.sequence_name}, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View sequencesItem = super.newView(context, cursor, parent);
        SequenceHolder holder = null;
        if (sequencesItem.getTag() == null) {
            holder = new SequenceHolder();
            holder.initHolder(sequencesItem);
        }
        // bindView reads this tag back as its SequenceHolder.
        sequencesItem.setTag(holder);
        return sequencesItem;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        SequenceHolder holder = (SequenceHolder) view.getTag();

        // Storing the id on the holder here is what lets the click listeners report the row
        // currently bound to this view.
        holder.sequenceId = cursor.getLong(cursor.getColumnIndex("_id"));
        String uriString = cursor.getString(cursor.getColumnIndex("uri"));
        int reminder = cursor.getInt(cursor.getColumnIndex("reminder"));
        int reminderEnabled = cursor.getInt(cursor.getColumnIndex("reminder_enabled"));
        String name = cursor.getString(cursor.getColumnIndex("name"));

        setName(holder, name);
        setImage(context, holder, uriString);
        setAlarmIcon(holder, reminder, reminderEnabled);
        setViralItem(holder, cursor.getPosition());
    }

    private void setName(SequenceHolder holder, String name) {
        // Only visibility is handled here, because super.bindView has already set the text; an
        // empty name hides the view and frees its space.
        if (TextUtils.isEmpty(name)) {
            holder.nameView.setVisibility(View.GONE);
        } else {
            holder.nameView.setVisibility(View.VISIBLE);
        }
    }

    private void setImage(Context context, SequenceHolder holder, String uriString) {
        if (!TextUtils.isEmpty(uriString)) {
            Uri uri = Uri.parse(uriString);
            RequestCreator requestCreator = Picasso.with(context)
                    .load(uri)
                    .resizeDimen(R.dimen.sequences_item_width, R.dimen.sequences_item_width)
                    .centerCrop()
                    .error(R.color.ab_green_start_trans88);
            // The blur is applied only on API 11 (Honeycomb) and above; older devices get the
            // unblurred crop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                requestCreator.transform(new PicassoBlurTransformation(context));
            }
            requestCreator.into(holder.bgImageView);
        } else {
            // Cancelling stops a request still pending from this view's previous row from filling
            // it after it has been recycled.
            Picasso.with(context).cancelRequest(holder.bgImageView);
            holder.bgImageView.setImageDrawable(null);
        }
        // The grey background is set in both branches, so it shows behind missing, loading or
        // failed images.
        holder.bgImageView.setBackgroundResource(R.color.greyB3);

    }

    private void setAlarmIcon(SequenceHolder holder, int reminder, int reminderEnabled) {
        // The reminder column stores ReminderType ordinals. NONE hides the button with INVISIBLE,
        // so it still takes up space in the layout.
        if (reminder == Sequence.ReminderType.NONE.ordinal()) {
            holder.alarmSequenceButton.setVisibility(View.INVISIBLE);
        } else {
            holder.alarmSequenceButton.setVisibility(View.VISIBLE);

            if (reminderEnabled == 0) {
                //turned off
                holder.alarmSequenceButton.setImageResource(R.drawable.ic_menu_alarm_off);
            } else {
                //turned on
                holder.alarmSequenceButton.setImageResource(R.drawable.ic_menu_alarm);
            }
        }
    }

    private void setViralItem(SequenceHolder holder, int position) {
        // Position 1 shows the rank item, positions 5, 10, 15 and so on show the share item, and
        // position 0 and every other position hide the strip. For example, position 10 gives 10 %
        // 5 == 0, so it shows share.
        if (position == 1 || (position > 0 && ((position % 5) == 0))) {
            //will show either a rank or a share item for virality
            holder.viralView.setVisibility(View.VISIBLE);

            if (position == 1) {
                holder.viralView.setText(R.string.viral_rank);
                holder.viralView.setBackgroundResource(R.drawable.selector_viral_rank);
                // viralClickListener reads this tag: 0 means rank and 1 means share.
                holder.viralView.setTag(0);

            } else {
                holder.viralView.setText(R.string.viral_share);
                holder.viralView.setBackgroundResource(R.drawable.selector_viral_share);
                holder.viralView.setTag(1);
            }
        } else {
            holder.viralView.setVisibility(View.GONE);
        }
    }

    /**
     * Can be null; every click listener checks for that before forwarding.
     */
    public void setOnSequencesItemActionListener(OnSequencesItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private class SequenceHolder {
        public long sequenceId;
        public ImageView bgImageView;
        public ImageView addImageButton;
        public ImageView alarmSequenceButton;
        public ImageView deleteSequenceButton;
        public TextView viralView;
        public View clickMask;
        private View nameView;

        /**
         * Called once per new view; the listeners stay attached while the view is recycled, and
         * only sequenceId changes.
         */
        public void initHolder(View view) {
            clickMask = view.findViewById(R.id.click_mask);
            clickMask.setOnClickListener(itemSelectListener);

            addImageButton = (ImageView) view.findViewById(R.id.add_new_image);
            addImageButton.setOnClickListener(addListener);
            alarmSequenceButton = (ImageView) view.findViewById(R.id.alarm_sequence);
            alarmSequenceButton.setOnClickListener(alarmListener);
            deleteSequenceButton = (ImageView) view.findViewById(R.id.delete_sequence);
            deleteSequenceButton.setOnClickListener(removeListener);
            bgImageView = (ImageView) view.findViewById(R.id.bg_image);
            viralView = (TextView) view.findViewById(R.id.viral_item);
            viralView.setOnClickListener(viralClickListener);

            nameView = view.findViewById(R.id.sequence_name);
        }
        /**
         * sequenceId is read when the click happens, not when the listener is created.
         */
        private View.OnClickListener addListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(actionListener != null){
                    actionListener.onAddNewImage(sequenceId);
                }
            }
        };
        private View.OnClickListener alarmListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(actionListener != null){
                    actionListener.onAlarm(sequenceId);
                }
            }
        };
        private View.OnClickListener removeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(actionListener != null){
                    actionListener.onRemove(sequenceId);
                }
            }
        };
        private View.OnClickListener itemSelectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null){
                    actionListener.onSelect(sequenceId);
                }
            }
        };

        private View.OnClickListener viralClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // The tag is always set by setViralItem whenever the strip is visible, so the
                    // cast finds an Integer.
                    int position = (Integer) v.getTag();
                    if (position == 0) {
                        actionListener.onViralRank();
                    } else {
                        actionListener.onViralShare();
                    }
                }
            }
        };
    }

}
