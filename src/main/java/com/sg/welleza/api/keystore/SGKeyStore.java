package com.sg.welleza.api.keystore;

import com.sg.welleza.api.key.SGCertificateSet;

import java.util.List;

public interface SGKeyStore
{
	/**
	 * Add a new certificate set to SGKeyStore. The certificate to add is associated with the specified String type alias.
	 */
	public boolean register(SGCertificateSet certSet, String alias);
	
	/**
	 * Delete the certificate associated with the given alias.
	 */
	public boolean delete(String alias);
	
	/**
	 * Change the certificate associated with the given alias to a new one.
	 */	
	public boolean change(SGCertificateSet newSGCertSet, String alias);
	
	/**
	 * Return an SGCertificateSet that matches the alias.
	 */
	public SGCertificateSet search(String alias);
	
	/**
	 * Return a list of String objects that contains aliases of all SGCertificateSet objects in the current SGKeyStore.
	 */	
	public List getAliasNames();

}
