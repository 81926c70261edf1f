package com.evmevik.healthnotifier.ui.view.font;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A {@link AppCompatEditText} with Custom Font Support
 */
public class EditTextWithFont extends AppCompatEditText {

	/**
	 * This is the only constructor, and it is protected, so instances come only from subclasses.
	 */
	protected EditTextWithFont() {
		super(null);
	}
}
