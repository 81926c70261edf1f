/*
 * Callback interface that receives a response object on success.
 */
package com.sg.welleza.api.cmp2.impl;

public interface CMPEventListener {
	public void onSuccess(final Object response);
}
