/*
 * An EditText that applies the custom font named by its appTextFont XML attribute when built from
 * a layout.
 */
package com.evmevik.healthnotifier.ui.view.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.evmevik.healthnotifier.R;
import com.evmevik.healthnotifier.util.FontUtility;

/**
 * A {@link AppCompatEditText} with Custom Font Support
 */
public class EditTextWithFont extends AppCompatEditText {

	public EditTextWithFont(Context context) {
		super(context);
		applyFont(context, null, 0);
	}

	public EditTextWithFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(context, attrs, 0);
	}

	private void applyFont(Context context, AttributeSet attrs, int defStyle) {
		// Reads the FontEditText styleable, the same one ClearEditText reads, so both accept the
		// same attribute.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FontEditText, defStyle, 0);
		try {
			for (int i = 0, size = ta.getIndexCount(); i < size; i++) {
				int attr = ta.getIndex(i);
				switch (attr) {
					case R.styleable.FontEditText_appTextFont: {
						int font = ta.getInt(attr, 0);
						if (!isInEditMode()) FontUtility.setFont(this, font);
						// Only the first appTextFont entry is used; returning inside try still
						// runs the finally that recycles the array, and layout editor previews
						// skip the font.
						return;
					}
				}
			}
		}
		finally {
			ta.recycle();
		}
	}
}
