/*
 * Generates random SEED secret keys. An engineInit call must come first, since it stores the
 * SecureRandom (null until then) and, optionally, a bit length that defaults to 128.
 * engineGenerateKey then fills keyLength/8 random bytes and wraps them in a SEEDSecretKey; setup
 * from a parameter spec is refused.
 */
package zenvetia.core.provider.cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import zenvetia.core.javax.crypto.KeyGeneratorSpi;
import zenvetia.core.javax.crypto.SecretKey;

/**
 * KeyGeneratorSpi 구현체
 * 
 */
public final class SEEDKeyGenerator extends KeyGeneratorSpi {
	private SecureRandom random;
	private int keyLength = 128;

	@Override
	protected final SecretKey engineGenerateKey() {
		// The bit count is divided by 8 with truncation, so a length of 130 gives 16 bytes.
		byte[] keyBytes = new byte[this.keyLength / 8];
		this.random.nextBytes(keyBytes);
		return new SEEDSecretKey(keyBytes);
	}

	@Override
	protected final void engineInit(SecureRandom random) {
		this.random = random;
	}

	@Override
	protected final void engineInit(AlgorithmParameterSpec baseData, SecureRandom random) throws InvalidAlgorithmParameterException {
		throw new InvalidAlgorithmParameterException("Params not supported");
	}

	@Override
	protected final void engineInit(int keyLength, SecureRandom random) {
		this.keyLength = keyLength;
		this.random = random;
	}
}
