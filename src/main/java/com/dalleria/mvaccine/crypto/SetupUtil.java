package com.dalleria.mvaccine.crypto;

import java.io.File;
import java.io.IOException;

public final class SetupUtil
{
	/**
	 * Deletes the files in a directory, then the directory itself.
	 * The path is expected to end with a separator.
	 */
	
	public static int deleteDirectory(String dirPath)
	{
		String file = "";
		File f1 = new File(dirPath);
		String[] flist = f1.list();

		for (int i = 0; i < flist.length; ++i)
		{
			if (!new File(dirPath+file+flist[i]).delete())
			{
				return(-300);
			}
		}
 
		if (!f1.delete())
		{
			return(-301);
		}
		return (0);
	}

	/*
	 * setup: stores both certificates, then installs them
	 */

	public static int setup(String password, byte[] signCert, byte[] kmCert) throws AsnException, IOException
	{
		PinChecker checker = new PinChecker();
		CertUtil.writeFile(DerCodec.parse(""), signCert, false);
		CertUtil.writeFile(SecureChannel.unscrambleString(""), kmCert, false);

		int installStatus = checker.install(password, signCert, kmCert);

		return (installStatus);
	}

	/*
	 * install: installs the private key
	 */

	public static int install(String password, byte[] priKey) throws AsnException, IOException
	{
		PinChecker checker = new PinChecker();

		return (checker.install(password, priKey));
	}
}
