/*
 * Base key spec holding a type label, optional encoded key bytes and a usage code; its
 * package-private constructor limits direct creation to this package.
 */
package com.sg.welleza.api.key.spec;

import java.security.spec.KeySpec;

public class SGKeySpec implements KeySpec
{	
	private byte [] keyBytes = null;
	protected String keyType = null;
	private int keyUsage     = -1;
	
	SGKeySpec(String keyType, byte [] keyBytes, int use_type)
	{
		this.keyBytes   = keyBytes;
		this.keyType    = keyType;
		this.keyUsage   = use_type;
	}

	public byte[] getKeyBytes()
	{
		return keyBytes;
	}
	
	public String getKeyType()
	{
		return keyType;
	}
	
	public int getKeyUsage()
	{
		return keyUsage;
	}
}
