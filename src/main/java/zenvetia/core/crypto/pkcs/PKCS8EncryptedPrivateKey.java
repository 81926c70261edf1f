/*
 * Holds either a plain private key or a decoded encrypted private key info, and decrypt turns the
 * latter into an RSA CRT private key with a password-based cipher from the provider. The
 * byte-array constructor must run before decrypt or getKeyEncAlgorithm, since both read epki,
 * which only that constructor sets. Decryption picks the cipher by the algorithm OID and builds
 * PBE parameters from the algorithm's parameters or, failing that, from the raw salt and iteration
 * count. It then parses the plaintext as PrivateKeyInfo and keeps any random bits from its
 * attributes.
 */
package zenvetia.core.crypto.pkcs;

import java.security.AlgorithmParameters;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Vector;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.IntegerValue;
import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.x509.AlgorithmId;
import zenvetia.core.javax.crypto.Cipher;
import zenvetia.core.javax.crypto.spec.PBEParameterSpec;
import zenvetia.core.provider.ZenveTia;
import zenvetia.core.provider.pbe.PBEKey;
import zenvetia.core.provider.rsa.RSAPrivateCrtKey;

public class PKCS8EncryptedPrivateKey {

  private EncryptedPrivateKeyInfo epki = null;
  private PrivateKey priv = null;
  private int ITERATION_COUNT = 1024;
  private int SALT_LENGTH = 8;
     private byte[] randomNum = null;

  public PKCS8EncryptedPrivateKey(PrivateKey priv) {
    this.priv = priv;
  }

  /**
   * The String is converted with the platform default charset, so the key bytes for a non-ASCII
   * password depend on that charset.
   */
  public void decrypt(String password) throws Exception {
    decrypt(password.getBytes());
  }

  public String getKeyEncAlgorithm() {
    return epki.getEncryptionAlgorithm().getOid();
  }

  public PrivateKey getPrivateKey() {
    return priv;
  }

    /**
     * Null until decrypt succeeds on a PrivateKeyInfo that carries attributes.
     */
    public byte[] getRandom() {
    return randomNum;
     }

  /**
   * Caches the PBEParameterSpec class that decrypt looks up, so later calls skip Class.forName;
   * shared by all instances.
   */
  static Class pbeParamSpecClass;

  public void decrypt(byte[] password) throws Exception {

  // PBES2-encrypted keys are rejected here; only the four single-OID PBE schemes below are
  // handled.
  if(epki.getEncryptionAlgorithm().getOid().equals("1.2.840.113549.1.5.13")) {    // PBES2
          throw new Exception("Unknown private key type. please check private key file.");
  } else {
      try {
          Cipher cipher;
          PBEParameterSpec pbeps;

          byte[] byteSeq = epki.getEncryptedKey();
          AlgorithmId encAlgo = epki.getEncryptionAlgorithm();

          // This OID and the last one in the chain both select a SEED cipher, but under two
          // distinct provider names.
          if(encAlgo.getOid().equals("1.2.410.200004.1.15")) // pbeWithSHA1AndSEED-CBC

              cipher = Cipher.getInstance("PBEwithSHA1andSEED-CBC2", ZenveTia.getProviderName());

          else if(encAlgo.getOid().equals("1.2.840.113549.1.5.3")) // pbeWithMD5AndDES-CBC
              cipher = Cipher.getInstance("PBEwithMD5andDES-CBC", ZenveTia.getProviderName());

          else if(encAlgo.getOid().equals("1.2.840.113549.1.12.1.3")) // pbeWithSHAAndDES-EDE-CBC
              cipher = Cipher.getInstance("PBEwithSHAandDESede-CBC", ZenveTia.getProviderName());

          else if(encAlgo.getOid().equals("1.2.410.200004.1.4")) // pbeWithSHA1AndSEED-CBC
              cipher = Cipher.getInstance("PBEwithSHA1andSEED-CBC", ZenveTia.getProviderName());

          else
              throw new InvalidKeySpecException("Unknown encryption algorithm!!");

          try {
              AlgorithmParameters algParams = encAlgo.getParams();
	      
              Class clObj = pbeParamSpecClass;
              if (clObj == null) {
                try {
                  clObj = Class.forName("zenvetia.core.javax.crypto.spec.PBEParameterSpec");
                } catch(ClassNotFoundException cNFE) {
                  throw new NoClassDefFoundError(cNFE.getMessage());
                }
                pbeParamSpecClass = clObj;
              }
	      
              pbeps = (PBEParameterSpec) algParams.getParameterSpec(clObj);
          } catch(Exception e) {

              // fall back to reading the salt and iteration count directly
              Sequence sq = (Sequence)Asn1Object.decode(encAlgo.getp());

              // The raw parameters are read as a SEQUENCE of salt then iteration count; any other
              // shape throws into the outer catch.
              Vector v = sq.getComponents();
              OctetString salt = (OctetString) v.elementAt(0);
              IntegerValue iterations  =  (IntegerValue) v.elementAt(1);

              pbeps  =  new PBEParameterSpec(salt.getOctets(), iterations.toInt());

          }

          // 2: decrypt mode
          cipher.init(2, new PBEKey(password), pbeps );

          // Any failure here or in the parsing below is wrapped by the outer catch into the
          // password-check message.
          byte[] keybytes = cipher.doFinal(byteSeq);

          PrivateKeyInfo pki = new PrivateKeyInfo(keybytes);

                randomNum = pki.getRandom();

          byte encodedKey[]  =  pki.getEncodedKey();

          // The decrypted key octets are parsed as an RSA CRT key whatever algorithm the
          // PrivateKeyInfo names.
          priv = new RSAPrivateCrtKey(encodedKey);


      } catch(Exception e) {
          throw new Exception("private key decoding failed. please check password.", e);
      }
  }


  }

  /**
   * Casting the decode to Sequence makes non-SEQUENCE input throw here, outside the try below.
   */
  public PKCS8EncryptedPrivateKey(byte[] encoded) {
    ((Sequence)Asn1Object.decode(encoded)).getComponents();

    // A ClassCastException escaping here is printed and swallowed, leaving epki null; the
    // IllegalArgumentException thrown by EncryptedPrivateKeyInfo reaches the caller.
    try {
      epki = new EncryptedPrivateKeyInfo(encoded);
    } catch(ClassCastException e) {
      e.printStackTrace();
    }

  }

}
