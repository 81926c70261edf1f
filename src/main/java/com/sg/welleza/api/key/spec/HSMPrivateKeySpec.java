/*
 * Describes a key kept in a hardware module: SGKeySpec gets the "HSM" label and null key bytes,
 * and the key is located by alias, password and a module configuration path.
 */
package com.sg.welleza.api.key.spec;

public class HSMPrivateKeySpec extends SGKeySpec
{
	private String  alias               = null;
	private String  moduleConfig        = null;
	private String  password            = null;

	public HSMPrivateKeySpec(int key_usage, String alias, String password, String configPath)
	{
		super("HSM", null, key_usage);

		this.password       = password;
		this.alias          = alias;
		this.moduleConfig   = configPath;
	}

	public String getAlias()
	{
		return this.alias;
	}

	public String getModuleConfig()
	{
		return this.moduleConfig;
	}

	public String getPassword()
	{
		return this.password;
	}
}
