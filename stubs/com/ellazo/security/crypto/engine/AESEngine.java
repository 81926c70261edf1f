// Stand-in for the vendor's AES engine: Bouncy Castle's AESEngine under the stand-in BlockCipher.
package com.ellazo.security.crypto.engine;

public class AESEngine extends BlockCipher {
    public AESEngine() {
        super(new org.bouncycastle.crypto.engines.AESEngine());
    }
}
