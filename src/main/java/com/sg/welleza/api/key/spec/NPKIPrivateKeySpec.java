/*
 * Holds "NPKI"-labelled encoded private key bytes and a usage code in SGKeySpec, plus the password
 * that goes with them.
 */
package com.sg.welleza.api.key.spec;

public class NPKIPrivateKeySpec extends SGKeySpec
{
	private String  password            = null;
	
	public NPKIPrivateKeySpec(int key_usage, byte [] keyBytes, String password)
	{
		super("NPKI", keyBytes, key_usage);
		
		this.password   = password;
	}
	
	public String getPassword()
	{
		return this.password;
	}
}
