/*
 * Same shape as the password-carrying specs above, but labelled "ALL" instead of a specific key
 * type.
 */
package com.sg.welleza.api.key.spec;

public class PrivateKeySpec extends SGKeySpec
{
	private String  password            = null;
	
	public PrivateKeySpec(int key_usage, byte [] keyBytes, String password)
	{
		super("ALL", keyBytes, key_usage);
		
		this.password   = password;
	}
	
	public String getPassword()
	{
		return this.password;
	}
}
