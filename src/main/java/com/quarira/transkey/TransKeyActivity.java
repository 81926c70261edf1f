package com.quarira.transkey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

// shows the TransKey keypad with the options of its intent and hands back what it gives: RESULT_OK on done, RESULT_CANCELED on cancel
public class TransKeyActivity extends Activity implements ITransKeyActionListener {
	TransKeyDialog keypad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keypad = new TransKeyDialog(this);
		keypad.init(getIntent());
		keypad.setTransKeyListener(this);
		keypad.show();
	}

	@Override
	public void cancel(Intent intent) {
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public void done(Intent intent) {
		setResult(RESULT_OK, intent);
		finish();
	}
}
