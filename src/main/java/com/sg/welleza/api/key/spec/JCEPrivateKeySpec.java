/*
 * Wraps an already-built JCA PrivateKey and the provider name to use with it; SGKeySpec gets the
 * "JCE" label and null key bytes because no encoding is stored.
 */
package com.sg.welleza.api.key.spec;

import java.security.PrivateKey;

public class JCEPrivateKeySpec extends SGKeySpec
{
	PrivateKey privateKey;
	String providerName;

	public JCEPrivateKeySpec(int key_usage, PrivateKey privateKey, String providerName)
	{
		super("JCE", null, key_usage);
		this.privateKey = privateKey;
		this.providerName = providerName;
	}

	public PrivateKey getPrivateKey()
	{
		return this.privateKey;
	}

	public String getProviderName()
	{
		return this.providerName;
	}
}
