/*
 * Checked exception thrown by the ASN.1 parsing code; the int constructor uses the decimal code as
 * its message.
 */
package com.dalleria.mvaccine.crypto;

public final class AsnException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public AsnException(String errorMessage) {
		super(errorMessage);
	}
	
	public AsnException() {}
	
	public AsnException(int responseCode) {
		super(Integer.toString(responseCode));
	}
	
}
