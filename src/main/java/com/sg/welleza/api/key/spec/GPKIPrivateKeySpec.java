/*
 * Holds "GPKI"-labelled encoded private key bytes and a usage code in SGKeySpec, plus the password
 * that goes with them.
 */
package com.sg.welleza.api.key.spec;

public class GPKIPrivateKeySpec extends SGKeySpec
{
	private String  password            = null;

	public GPKIPrivateKeySpec(int key_usage, byte [] keyBytes, String password)
	{
		super("GPKI", keyBytes, key_usage);

		this.password   = password;
	}

	public String getPassword()
	{
		return this.password;
	}
}
