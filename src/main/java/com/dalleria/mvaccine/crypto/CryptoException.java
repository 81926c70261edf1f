/*
 * Checked exception carrying a text message, or a numeric kind stored as decimal text.
 */
package com.dalleria.mvaccine.crypto;

public final class CryptoException extends Exception
{
	private static final long serialVersionUID = 1L;

	public CryptoException(String message)
	{
		super(message);
	}

	public CryptoException(int kind)
	{
		super(Integer.toString(kind));
	}

	public CryptoException()
	{
		super();
	}
}
