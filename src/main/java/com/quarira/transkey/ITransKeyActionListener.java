package com.quarira.transkey;

import android.content.Intent;

public interface ITransKeyActionListener {
	void cancel(Intent intent);

	void done(Intent intent);
}
