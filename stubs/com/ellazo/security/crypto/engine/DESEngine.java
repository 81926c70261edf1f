// Stand-in for the vendor's DES engine: Bouncy Castle's DESEngine under the stand-in BlockCipher.
package com.ellazo.security.crypto.engine;

public class DESEngine extends BlockCipher {
    public DESEngine() {
        super(new org.bouncycastle.crypto.engines.DESEngine());
    }
}
