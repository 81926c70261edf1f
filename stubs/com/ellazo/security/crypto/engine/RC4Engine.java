// Stand-in for the vendor's RC4 engine: Bouncy Castle's RC4 stream cipher under the stand-in BlockCipher.
package com.ellazo.security.crypto.engine;

public class RC4Engine extends BlockCipher {
    public RC4Engine() {
        super(new org.bouncycastle.crypto.engines.RC4Engine());
    }
}
