/*
 * Models a sequence of an encryption algorithm identifier followed by an encrypted key octet
 * string, either built from those two parts or decoded from bytes. When decoding finds the PBES2
 * identifier, the whole encoding is also parsed by AlgorithmIdPBES2 so its salt, iteration count
 * and IV can be read.
 */
package zenvetia.core.crypto.pkcs;

import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.x509.AlgorithmId;

public class EncryptedPrivateKeyInfo extends Sequence {

  private AlgorithmId encAlgo;
  private byte[] encryptedKey;
  private AlgorithmIdPBES2 pbes2;


  public EncryptedPrivateKeyInfo(AlgorithmId encAlgo, byte[] encryptedKey) {
    this.encAlgo = encAlgo;
    addComponent(encAlgo);
    this.encryptedKey = encryptedKey;
    addComponent(new OctetString(encryptedKey));
  }


  /**
   * Non-null only for instances decoded from bytes whose algorithm identifier is PBES2; otherwise
   * null.
   */
  public AlgorithmIdPBES2 getAlgorithmIdPBES2() {
    return pbes2;
  }

  public byte[] getEncryptedKey() {
    return encryptedKey;
  }

  public AlgorithmId getEncryptionAlgorithm() {
    return encAlgo;
  }

  public EncryptedPrivateKeyInfo(byte[] encoded) {
    doDecode(encoded);

    try {

      // Component 0 is re-encoded and parsed again as an AlgorithmId, so its OID and parameters
      // can be read through that class.
      encAlgo = new AlgorithmId(((Sequence)components.elementAt(0)).encode());
      encryptedKey = ((OctetString)components.elementAt(1)).getBytes();
     
      if(encAlgo.getOid().equals("1.2.840.113549.1.5.13")) { // PBES2
        pbes2 = new AlgorithmIdPBES2(encoded);
      }

    } catch(Exception e) {
      // Errors are printed and rethrown, so no partly built object is returned.
      e.printStackTrace();
      throw new IllegalArgumentException("Invalid EncryptedPrivateKeyInfo encoding", e);
    }

  }

}
