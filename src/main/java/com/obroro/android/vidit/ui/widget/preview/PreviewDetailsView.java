/*
 * A row of five icons (speed, size, direction, title and audio) that reflect the current preview
 * settings and act as tabs. One shared click listener identifies the tapped icon by reference,
 * tells the listener, then marks that icon alone as selected; speed is selected at start. The
 * setters only swap icon images and leave the selection as it is. Binding and wiring happen in
 * afterView, run after inflation.
 */
package com.obroro.android.vidit.ui.widget.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EView;
import com.googlecode.androidannotations.annotations.ViewById;
import com.obroro.android.vidit.R;
import com.obroro.android.vidit.constant.PreviewConstants;
import com.obroro.android.vidit.model.VideoDirection;

@SuppressLint("NewApi")
@EView
public class PreviewDetailsView extends LinearLayout {

	@ViewById(R.id.details_speed)
	ImageView speedImageView;
	@ViewById(R.id.details_size)
	ImageView sizeImageView;
	@ViewById(R.id.details_direction)
	ImageView directionImageView;
	@ViewById(R.id.details_title)
	ImageView titleImageView;
	@ViewById(R.id.details_audio)
	ImageView audioImageView;

	/**
	 * May be null; a tap then still moves the selection.
	 */
	private OnDetailItemClicked listener;

	public interface OnDetailItemClicked {
		public void onSpeedClicked();

		public void onSizeClicked();

		public void onDirectionClicked();

		public void onTitleClicked();

		public void onAudioClicked();
	}

	public PreviewDetailsView(Context context) {
		super(context);
		initView();
	}

	public PreviewDetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PreviewDetailsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.preview_information_details, this, true);
	}

	@AfterViews
	void afterView() {
		speedImageView.setOnClickListener(onItemClicked);
		sizeImageView.setOnClickListener(onItemClicked);
		directionImageView.setOnClickListener(onItemClicked);
		titleImageView.setOnClickListener(onItemClicked);
		audioImageView.setOnClickListener(onItemClicked);

		// Speed starts selected, so exactly one icon is marked before any tap.
		selectItem(speedImageView);
	}

	/**
	 * Created with the object, before afterView runs, so it is non-null when attached to the
	 * icons.
	 */
	private OnClickListener onItemClicked = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == speedImageView) {
				if (listener != null) {
					listener.onSpeedClicked();
				}
			} else if (v == sizeImageView) {
				if (listener != null) {
					listener.onSizeClicked();
				}
			} else if (v == directionImageView) {
				if (listener != null) {
					listener.onDirectionClicked();
				}
			} else if (v == titleImageView) {
				if (listener != null) {
					listener.onTitleClicked();
				}
			} else if (v == audioImageView) {
				if (listener != null) {
					listener.onAudioClicked();
				}
			}

			// Runs after the callback whatever the listener did, so the selection always follows
			// the tapped icon.
			selectItem(v);
		}
	};

	private void selectItem(View v) {
		// Each icon is set from a comparison, so the previously selected one is cleared in the
		// same pass.
		speedImageView.setSelected(v == speedImageView);
		sizeImageView.setSelected(v == sizeImageView);
		directionImageView.setSelected(v == directionImageView);
		titleImageView.setSelected(v == titleImageView);
		audioImageView.setSelected(v == audioImageView);
	}

	public void setSpeed(long speedTime) {
		setSpeedIcon(speedTime);
	}

	private void setSpeedIcon(long speedTime) {
		// Smaller values get the fast icon: below MAX_SPEED_FAST is fast, above MIN_SPEED_SLOW is
		// slow, and values at or between the two bounds get the middle icon.
		if (speedTime < PreviewConstants.MAX_SPEED_FAST) {
			speedImageView.setImageResource(R.drawable.ic_speed_fast);
		} else if (speedTime > PreviewConstants.MIN_SPEED_SLOW) {
			speedImageView.setImageResource(R.drawable.ic_speed_slow);
		} else {
			speedImageView.setImageResource(R.drawable.ic_speed_mid);
		}
	}

	public void setSize(int ratio) {
		// Same three-way split as speed: below MAX_SIZE_SMALL is small, above MIN_SIZE_BIG is big,
		// anything else is mid.
		if (ratio < PreviewConstants.MAX_SIZE_SMALL) {
			sizeImageView.setImageResource(R.drawable.ic_size_small);
		} else if (ratio > PreviewConstants.MIN_SIZE_BIG) {
			sizeImageView.setImageResource(R.drawable.ic_size_big);
		} else {
			sizeImageView.setImageResource(R.drawable.ic_size_mid);
		}
	}

	public void setDirection(VideoDirection direction) {
		// direction must not be null, since a switch on a null enum throws NullPointerException;
		// values other than BACK and SHUFFLE get the forward icon.
		switch (direction) {
		case BACK:
			directionImageView.setImageResource(R.drawable.ic_dir_back);
			break;
		case SHUFFLE:
			directionImageView.setImageResource(R.drawable.ic_dir_shuffle);
			break;
		default:
			directionImageView.setImageResource(R.drawable.ic_dir_forward);
			break;
		}
	}

	public void setAudio(boolean hasAudio) {
		audioImageView.setImageResource(hasAudio ? R.drawable.ic_audio_on : R.drawable.ic_audio_off);
	}

	public void setTitle(boolean hasTitle) {
		titleImageView.setImageResource(hasTitle ? R.drawable.ic_text_on : R.drawable.ic_text_off);
	}

	public void setOnDetailItemClicked(OnDetailItemClicked listener) {
		this.listener = listener;
	}
}
