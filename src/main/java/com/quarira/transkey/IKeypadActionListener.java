package com.quarira.transkey;

public interface IKeypadActionListener {
	void onKey(KeyButton key);

	void onDrawPopup(KeyButton key);
}
