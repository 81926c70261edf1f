// Stand-in for the vendor's DESede engine: Bouncy Castle's DESedeEngine under the stand-in BlockCipher.
package com.ellazo.security.crypto.engine;

public class DESedeEngine extends BlockCipher {
    public DESedeEngine() {
        super(new org.bouncycastle.crypto.engines.DESedeEngine());
    }
}
