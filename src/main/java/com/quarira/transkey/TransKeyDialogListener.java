package com.quarira.transkey;

import android.app.Dialog;
import android.view.View;

public interface TransKeyDialogListener {
	void onDialogCreated(Dialog dialog, View view);
}
