/*
 * A text field with a live count of characters left, a clear button and an optional change
 * listener. Limit and hint come from XML attributes when given, else 50 characters and a default
 * prompt. The layout is inflated in the constructor, but the child views are bound and wired only
 * in afterViews, which the CountdownEditText_ subclass runs from onFinishInflate; getText, setText
 * and updateCountdownNum need that to have happened.
 */
package com.obroro.android.vidit.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EView;
import com.googlecode.androidannotations.annotations.ViewById;
import com.obroro.android.vidit.R;

@EView
public class CountdownEditText extends RelativeLayout {

	private static final int DEFAULT_COUNT = 50;

	@ViewById(R.id.text_clear)
	ImageView textClear;
	@ViewById(R.id.countdown_text)
	TextView countdownText;
	@ViewById(R.id.countdown_num)
	TextView countdownNum;

	private OnTextChangeListener listener;

	private int maxChars = DEFAULT_COUNT;
	private int hintText = R.string.enter_a_name;

	public interface OnTextChangeListener {
		public void onTextChange(String text);
	}

	/**
	 * No attribute set here, so the limit stays 50 and the hint stays the default string.
	 */
	public CountdownEditText(Context context) {
		super(context);
		initView();
	}

	public CountdownEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(attrs);
		initView();
	}

	@SuppressLint("NewApi")
	public CountdownEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(attrs);
		initView();
	}

	private void initView() {
		setBackgroundResource(R.color.greyE5);

		LayoutInflater.from(getContext()).inflate(R.layout.countdown_textview, this, true);
	}

	private void initAttrs(AttributeSet attrs) {
		if (attrs != null) {
			Context context = getContext();
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CountdownEditText);
			// Missing attributes fall back to the same defaults as the fields.
			maxChars = array.getInt(R.styleable.CountdownEditText_charLimit, DEFAULT_COUNT);
			hintText = array.getResourceId(R.styleable.CountdownEditText_hintText, R.string.enter_a_name);
			// Returns the TypedArray to the shared pool; it must not be read after this.
			array.recycle();
		}
	}

	@AfterViews
	void afterViews() {
		// Counts any text the layout already holds, so an empty field shows the full limit, 50.
		updateCountdownNum(countdownText.getText().toString());
		countdownText.setHint(hintText);

		// setFilters replaces any filters set on the field in XML with this single length check.
		InputFilter[] filter = new InputFilter[1];
		filter[0] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// An insertion is dropped whole when the text after it, with the replaced part gone,
				// would exceed maxChars: with 50 allowed and 50 present, typing returns an empty
				// replacement.
				if (dest.length() - (dend - dstart) + (end - start) > maxChars) {
					return "";
				}
				return null;
			}
		};
		countdownText.setFilters(filter);

		// Every change, whether typing, setText or the clear button, updates the counter and then
		// passes the full new text to the listener.
		countdownText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				updateCountdownNum(text);
				if (listener != null) {
					listener.onTextChange(text);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		textClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes through the text watcher, so the counter resets to the limit and the
				// listener receives an empty string.
				countdownText.setText("");
			}
		});
	}

	protected void updateCountdownNum(String text) {
		// Remaining is the limit minus the current length: "hello" with a limit of 50 shows 45.
		countdownNum.setText(String.valueOf(maxChars - text.length()));
	}

	public String getText() {
		return countdownText.getText().toString();
	}

	public void setText(String text) {
		countdownText.setText(text);
	}

	/**
	 * Replaces any earlier listener; null stops notifications, since the watcher checks for it.
	 */
	public void setOnTextChangeListener(OnTextChangeListener listener) {
		this.listener = listener;
	}
}
