/*
 * Supplies the view of InfoSequenceFragment. onCreateView keeps the base class's view if it
 * returns one, and otherwise inflates fragment_info_sequence. onViewCreated then looks up the name
 * field, the image, the two reminder layouts, the checkbox, the spinner and the time picker,
 * stores them in the base class's fields, and hands over to initViews. The lookups read
 * contentView_, so they depend on onCreateView having run first, which the fragment lifecycle
 * guarantees.
 */
package com.obroro.android.vidit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.obroro.android.vidit.R;
import com.obroro.android.vidit.ui.widget.CountdownEditText;

/**
 * Inflates fragment_info_sequence, binds its views and then calls initViews.
 */
public final class InfoSequenceFragment_
    extends InfoSequenceFragment
{

    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Passing attachToRoot false leaves adding the view to the container to the fragment
            // manager.
            contentView_ = inflater.inflate(R.layout.fragment_info_sequence, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    private void afterSetContentView_() {
        nameEditText = ((CountdownEditText) contentView_.findViewById(R.id.name_edit));
        imageView = ((ImageView) contentView_.findViewById(R.id.image));
        reminderTypeLayout = contentView_.findViewById(R.id.reminder_type_layout);
        reminderTimeLayout = contentView_.findViewById(R.id.reminder_time_layout);
        reminderCheckbox = ((CheckBox) contentView_.findViewById(R.id.reminder_check));
        reminderSpinner = ((Spinner) contentView_.findViewById(R.id.reminder_type));
        reminderTimePicker = ((TimePicker) contentView_.findViewById(R.id.reminder_time));
        // Runs last, so initViews sees every field set; a view whose id is missing from the layout
        // leaves its field null.
        initViews();
    }

}
