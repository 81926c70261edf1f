// Stand-in for the vendor's RC2 engine: Bouncy Castle's RC2Engine under the stand-in BlockCipher.
package com.ellazo.security.crypto.engine;

public class RC2Engine extends BlockCipher {
    public RC2Engine() {
        super(new org.bouncycastle.crypto.engines.RC2Engine());
    }
}
