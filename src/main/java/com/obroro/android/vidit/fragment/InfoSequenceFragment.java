/*
 * Edits a sequence's name, reminder settings and a blurred preview image, and turns the view state
 * into a Sequence. The Android Annotations library injects the views, then initViews wires the
 * reminder checkbox and spinner listeners. setSequence fills the views from an existing Sequence
 * and keeps it. getSequence later writes the view state back into that same object, or into a new
 * one if none was set. A spinner position maps to a ReminderType value one higher.
 */
package com.obroro.android.vidit.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.picasso.Picasso;
import com.obroro.android.vidit.R;
import com.obroro.android.vidit.img.transformation.PicassoBlurTransformation;
import com.obroro.android.vidit.model.Sequence;
import com.obroro.android.vidit.ui.widget.CountdownEditText;

import java.util.Calendar;
import java.util.Date;

@EFragment(R.layout.fragment_info_sequence)
public class InfoSequenceFragment extends Fragment {
    @ViewById(R.id.name_edit)
    CountdownEditText nameEditText;
    @ViewById(R.id.image)
    ImageView imageView;

    @ViewById(R.id.reminder_type_layout)
    View reminderTypeLayout;

    @ViewById(R.id.reminder_time_layout)
    View reminderTimeLayout;

    @ViewById(R.id.reminder_check)
    CheckBox reminderCheckbox;

    @ViewById(R.id.reminder_type)
    Spinner reminderSpinner;

    @ViewById(R.id.reminder_time)
    TimePicker reminderTimePicker;

    private Sequence sequence;

    /**
     * Shows or hides the whole reminder section whenever the checkbox changes, including changes
     * made by setSequence.
     */
    private CompoundButton.OnCheckedChangeListener checkBoxChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            enableReminderData(isChecked);
        }
    };

    private AdapterView.OnItemSelectedListener spinnerSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
            // Position 0 hides the time row and picker, and any other position shows them; the
            // checkbox state is not consulted here.
            reminderTimeLayout.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            reminderTimePicker.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @AfterViews
    void initViews() {
        reminderCheckbox.setOnCheckedChangeListener(checkBoxChangeListener);
        // The listener only fires on later changes, so the current checkbox state is applied once
        // by hand.
        enableReminderData(reminderCheckbox.isChecked());
        reminderTimePicker.setIs24HourView(true);
        reminderSpinner.setOnItemSelectedListener(spinnerSelectedListener);
    }

    /**
     * The type row follows enable alone; the time row and picker show only when enabled and the
     * spinner is past position 0. For example, enable true at position 0 shows the type row but
     * hides the time row and picker.
     */
    private void enableReminderData(boolean enable) {
        reminderTypeLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        reminderTimeLayout.setVisibility(enable && reminderSpinner.getSelectedItemPosition() != 0 ?
                View.VISIBLE : View.GONE);
        reminderTimePicker.setVisibility(!enable || reminderSpinner.getSelectedItemPosition() == 0 ?
                View.GONE : View.VISIBLE);
    }

    public void setImage(Uri image) {
        imageView.setVisibility(View.VISIBLE);
        // Loads the image as a square of sequences_item_width on each side, center-cropped and
        // blurred. imageView must already be injected.
        Picasso.with(getActivity())
                .load(image)
                .resizeDimen(R.dimen.sequences_item_width, R.dimen.sequences_item_width)
                .centerCrop()
                .transform(new PicassoBlurTransformation(getActivity()))
                .into(imageView);
    }

    /**
     * Reuses the Sequence given to setSequence, if any, and overwrites its fields. The creation
     * date is set to now only when the sequence has none.
     */
    public Sequence getSequence() {
        if (sequence == null) {
            sequence = new Sequence();
        }
        // Used only when the sequence has no creation date yet.
        Date currentDate = new Date();
        sequence.setName(nameEditText.getText().toString());
        if (sequence.getCreationDate() == null) {
            sequence.setCreationDate(currentDate);
        }

        if (reminderCheckbox.isChecked()) {
            // Spinner position 0 becomes ReminderType.valueOf(1); setSequence reverses this with
            // getValue() - 1, so a type of value 3 selects position 2.
            sequence.setReminderType(Sequence.ReminderType.valueOf(reminderSpinner.getSelectedItemPosition() + 1));
            Calendar now = Calendar.getInstance();
            // The day of week comes from the clock at the time of this call, not from any view.
            sequence.setReminderDayOfWeek(now.get(Calendar.DAY_OF_WEEK));
            sequence.setReminderHour(reminderTimePicker.getCurrentHour());
            sequence.setReminderMinute(reminderTimePicker.getCurrentMinute());
        } else {
            sequence.setReminderType(Sequence.ReminderType.NONE);
        }
        // Set to true whichever branch ran, including the NONE case.
        sequence.setReminderEnabled(true);
        return sequence;
    }

    /**
     * Stores the caller's object, so a later getSequence changes that same instance. It needs the
     * injected views, so it must run after initViews.
     */
    public void setSequence(Sequence sequence) {
        this.sequence = sequence;
        nameEditText.setText(sequence.getName());
        boolean reminderOn = sequence.getReminderType() != Sequence.ReminderType.NONE;
        // When the type is NONE nothing else is touched, and the checkbox keeps whatever state it
        // had.
        if (reminderOn) {
            // If this changes the state, the checked listener fires and updates the reminder rows
            // before the spinner is set.
            reminderCheckbox.setChecked(reminderOn);
            reminderSpinner.setSelection(sequence.getReminderType().getValue() - 1);
            reminderTimePicker.setCurrentHour(sequence.getReminderHour());
            reminderTimePicker.setCurrentMinute(sequence.getReminderMinute());
        }
    }
}
