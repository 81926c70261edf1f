// Stand-in for the vendor's crypto configuration: the app ships no configuration file, so there is no instance and every caller keeps its default algorithm.
package com.ellazo.crypto.config;

public final class CryptoConfig {
    private static CryptoConfig instance;

    private final CryptoInfo cryptoInfo;

    private CryptoConfig(CryptoInfo cryptoInfo) {
        this.cryptoInfo = cryptoInfo;
    }

    public static CryptoConfig getInstance() {
        return instance;
    }

    public CryptoInfo getCryptoInfo() {
        return cryptoInfo;
    }

    public static final class CryptoInfo {
        private final Algorithm encryptionAlg;
        private final Algorithm signatureAlg;

        CryptoInfo(Algorithm encryptionAlg, Algorithm signatureAlg) {
            this.encryptionAlg = encryptionAlg;
            this.signatureAlg = signatureAlg;
        }

        public Algorithm getEncryptionAlg() {
            return encryptionAlg;
        }

        public Algorithm getSignatureAlg() {
            return signatureAlg;
        }
    }

    public static final class Algorithm {
        private final String name;

        Algorithm(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
