/*
 * Keeps a list of CMPEventListener objects and, on success, notifies each of them in the order
 * they were registered.
 */
package com.sg.welleza.api.cmp2.cmd;

import com.sg.welleza.api.cmp2.impl.CMPEventListener;

import java.util.ArrayList;

abstract class ListenerSupport {
	private ArrayList listeners = new ArrayList();
	
	public void eventOnSuccess(Object target) {
		for (int i=0; i < listeners.size(); i++) {
			CMPEventListener listener =
				(CMPEventListener)listeners.get(i);				
				
			listener.onSuccess(target);
		}
	}
	
	/**
	 * No duplicate check is made, so a listener added twice is notified twice.
	 */
	public void setListener(CMPEventListener listener) {
		listeners.add(listener);
	}
}
