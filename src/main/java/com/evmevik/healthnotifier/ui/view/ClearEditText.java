/*
 * An EditText that shows a tinted clear icon at its right edge while it has focus and holds text,
 * and empties the field and its error when that icon is tapped. The view registers itself as its
 * own touch, focus and text listener, so icon visibility is recomputed on each focus change and
 * edit. Listeners set from outside are kept in fields and called after, or instead of, its own
 * handling. An optional appTextFont attribute picks a custom font at construction.
 */
package com.evmevik.healthnotifier.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.evmevik.healthnotifier.R;
import com.evmevik.healthnotifier.util.DisplayUtility;
import com.evmevik.healthnotifier.util.FontUtility;

/**
 * EditText with reset function
 */

public class ClearEditText extends AppCompatEditText
	implements TextWatcher, View.OnFocusChangeListener, View.OnTouchListener {

	/**
	 * Tinted with the hint colours and bounded to 21 dp square; its visible flag, not the compound
	 * drawable slot, is what onTouch reads to decide whether the icon zone is live.
	 */
	private Drawable			clearIcon;
	/**
	 * Caller listeners land here because the overridden setters store them instead of passing them
	 * to super, whose slots hold this view.
	 */
	private OnFocusChangeListener	focusChangeListener;
	private OnTouchListener		   touchListener;

	public ClearEditText(Context context) {
		super(context);
		init();
		applyFont(context, null, 0);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		applyFont(context, attrs, 0);
	}

	/**
	 * Runs after super so getContext and getHintTextColors are ready; the icon starts hidden.
	 */
	private void init() {
		clearIcon = DrawableCompat.wrap(
			ContextCompat.getDrawable(getContext(), R.drawable.input_btn_close));
		DrawableCompat.setTintList(clearIcon, getHintTextColors());
		clearIcon.setBounds(0,
			0,
			DisplayUtility.dpToPx(getContext(), 21),
			DisplayUtility.dpToPx(getContext(), 21));

		setClearIconVisible(false);
		// Calls super directly since this class's own setters only fill the fields.
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
		applyFont(context, attrs, 0);
	}

	private void applyFont(Context context, AttributeSet attrs, int defStyle) {
		// Every constructor passes 0 as defStyle.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FontEditText, defStyle, 0);
		try {
			for (int i = 0, size = ta.getIndexCount(); i < size; i++) {
				int attr = ta.getIndex(i);
				switch (attr) {
					case R.styleable.FontEditText_appTextFont: {
						int font = ta.getInt(attr, 0);
						if (!isInEditMode()) FontUtility.setFont(this, font);
						// Stops at the first appTextFont entry; the finally still recycles the
						// TypedArray, and layout editor previews skip the font.
						return;
					}
				}
			}
		}
		finally {
			ta.recycle();
		}
	}

	private void setClearIconVisible(boolean visible) {
		// Keeps the flag onTouch reads in step with whether the icon is drawn.
		clearIcon.setVisible(visible, false);
		setCompoundDrawables(null, null, visible ? clearIcon : null, null);
	}

	@Override
	public void afterTextChanged(Editable paramEditable) {}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Gaining focus on non-empty text shows the icon; losing focus always hides it.
		setClearIconVisible(hasFocus && getText().length() > 0);
		if (focusChangeListener != null) focusChangeListener.onFocusChange(view, hasFocus);
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before, int count) {
		// Edits while unfocused, such as setText from code, leave the icon as it was.
		if (isFocused()) setClearIconVisible(text.length() > 0);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int x = (int) event.getX();
		// The hit zone is everything right of width minus right padding minus the icon's intrinsic
		// width; e.g. width 300, padding 12, intrinsic 36 means x above 252.
		if (clearIcon.isVisible()
			&& x > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
			// Down and move events in the zone are consumed too, so the caller's listener never
			// sees them; clearing waits for the finger to lift.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				setError(null);
				setText(null);
			}
			return true;
		}
		// Touches outside the zone go to the caller's listener, or fall through to normal EditText
		// handling when none is set.
		if (touchListener != null) return touchListener.onTouch(view, event);
        return false;
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		focusChangeListener = listener;
	}

	@Override
	public void setOnTouchListener(OnTouchListener listener){
		touchListener = listener;
	}
}
