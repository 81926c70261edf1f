/*
 * Single-method callback that receives an Android Message to handle.
 */
package com.melvivio.nfilter;

import android.os.Message;

public interface MessageCallback {
	void handle(Message message);
}
