/*
 * A CheckBox that applies the appTextFont font and holds the pieces for shrinking its text to one
 * line. The shown text and size are captured at construction, getInnerWidth works out the room
 * left beside drawables and the box, and setBestTextSize steps the size down until a StaticLayout
 * of that width has a single line.
 */
package com.evmevik.healthnotifier.ui.view.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.evmevik.healthnotifier.R;
import com.evmevik.healthnotifier.util.FontUtility;

/**
 * A {@link AppCompatCheckBox} with Custom Font Support without Auto Resizing
 */

public class CheckBoxWithFont extends AppCompatCheckBox {
	/**
	 * Holds the text after its transformation method, such as an all-caps transform, since that
	 * form is what gets measured.
	 */
	private CharSequence originalText = "";

	private float originalTextSize;
	private float minTextSize;

	public CheckBoxWithFont (Context context) {
		super(context);
		applyFont(context, null, 0);
	}

	public CheckBoxWithFont (Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(context, attrs, 0);
		// Only the attrs constructor captures the text; a check box built in code keeps the empty
		// default.
		captureOriginalText();
	}

	private void captureOriginalText () {
		if (getText() != null) {
			originalText = getText();

			if (getTransformationMethod() != null) {
				originalText = getTransformationMethod().getTransformation(getText(), this);
			}
		}

		originalTextSize = getTextSize();
	}

	private void applyFont (Context context, AttributeSet attrs, int defStyle) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FontCheckBox, defStyle, 0);
		try {
			for (int i = 0, size = ta.getIndexCount(); i < size; i++) {
				int attr = ta.getIndex(i);
				switch (attr) {
					case R.styleable.FontCheckBox_appTextFont: {
						int font = ta.getInt(attr, 0);
						if (!isInEditMode()) FontUtility.setFont(this, font);
						return;
					}
				}
			}
		}
		finally {
			ta.recycle();
		}
	}

	@SuppressWarnings("deprecation")
	private int getInnerWidth () {
		// Get the available text width
		Drawable[] drawables = getCompoundDrawables();
		Drawable left = drawables[0];
		Drawable right = drawables[2];

		int restrictedByDrawables = 0;
		if (left != null) {
			restrictedByDrawables += left
				.getMinimumWidth() + getCompoundDrawablePadding();
		}
		if (right != null) {
			restrictedByDrawables += right
				.getMinimumWidth() + getCompoundDrawablePadding();
		}
		else {
			// With no right drawable, 50 px is reserved for the box instead.
			final int checkboxWidth = 50;
			restrictedByDrawables += checkboxWidth;
		}

		// Example: measured width 400, paddings 16 each, a left drawable 40 wide with padding 8
		// and no right drawable gives 400 - 32 - 48 - 50 = 270; before measurement this can be
		// zero or negative.
		int safeWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - restrictedByDrawables;
		return safeWidth;
	}

	private void setBestTextSize (int safeWidth) {
		// A zero or negative width, as before layout, leaves the size unchanged.
		if (safeWidth <= 0) return;

		// Creates and modifies a Paint object, and sets it on a StaticLayout for measuring
		originalTextSize = getTextSize();
		TextPaint paint = getPaint();

		boolean fit = false;
		// This loop reduces the text size unless the text fits, or we reach the minimum text size
		while (!fit && originalTextSize > 0 && originalTextSize >= minTextSize) {
			paint.setTextSize(originalTextSize);
			StaticLayout staticLayout = new StaticLayout(originalText,
				paint,
				safeWidth,
				Layout.Alignment.ALIGN_CENTER,
				0, // 0 for multiplier
				0, // 0 for addition
				true);

			fit = staticLayout.getLineCount() <= 1;
			if (!fit) originalTextSize -= 1;
		}

		// Takes one pixel below the last tried size and divides by density for setTextSize(float);
		// e.g. stopping at 40 px on density 2 gives 19.5.
		setTextSize((originalTextSize - 1) / getResources().getDisplayMetrics().density);
	}

	public float getMinTextSize () {
		return minTextSize;
	}
}
