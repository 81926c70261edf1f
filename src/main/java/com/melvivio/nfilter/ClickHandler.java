/*
 * Forwards keypad clicks to the owning view's static mode switch unless the view's configuration
 * reports an error code.
 */
package com.melvivio.nfilter;

import android.view.View;

/**
 * 가상키패드 터치시
 *
 */
public class ClickHandler implements View.OnClickListener {
	public final NFilterKeypadView owner;

	public ClickHandler(NFilterKeypadView view) {
		this.owner = view;
	}

	@Override
	public void onClick(View v) {
		// Error codes 1 and 2 turn the click into a no-op.
		if (owner.config.getErrorCode() == 2 || owner.config.getErrorCode() == 1) {
			return;
		}

		NFilterKeypadView.switchModeStatic(owner, 854218771530054135L);
	}
}
