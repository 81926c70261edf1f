package com.quarira.transkey;

import java.io.Serializable;

public class CipherConfig implements Serializable {
	public String cipherName;
	public byte[] secureKey;
}
