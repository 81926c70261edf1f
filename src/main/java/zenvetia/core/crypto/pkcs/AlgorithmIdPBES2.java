package zenvetia.core.crypto.pkcs;

import java.util.Vector;

import zenvetia.core.crypto.asn1.IntegerValue;
import zenvetia.core.crypto.asn1.ObjectIdentifier;
import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.asn1.Sequence;

/**
 * Decodes a whole PBES2 EncryptedPrivateKeyInfo, not only its AlgorithmIdentifier. So
 * components[0] is the algorithm and components[1] is the encrypted key.
 */
public class AlgorithmIdPBES2 extends Sequence {

  private String oidEncryptionScheme;
  private String oidKeyDerivationFunc;
  private byte[] salt;
  private int iterationCount;
  /**
   * This is never read from the encoding. It stays 16 because the optional keyLength field is not
   * parsed.
   */
  private int dkLen = 16;
  private String encAlg;
  private byte[] iv;

  private byte[] encryptedKey; 

  public AlgorithmIdPBES2(byte[] byteSeq) {
    doDecode(byteSeq);

    Vector pbes2 = ((Sequence)components.elementAt(0)).getComponents();

    oidEncryptionScheme = ((ObjectIdentifier)pbes2.elementAt(0)).toDottedString();
    Vector pbes2Params = ((Sequence)pbes2.elementAt(1)).getComponents();

    Vector pbkdf2Alg  = ((Sequence)pbes2Params.elementAt(0)).getComponents();
    
    oidKeyDerivationFunc = ((ObjectIdentifier)pbkdf2Alg.elementAt(0)).toDottedString();

    Vector pbkdf2Params = ((Sequence)pbkdf2Alg.elementAt(1)).getComponents();

    // Only a salt given as OCTET STRING is handled. A salt given as otherSource fails this cast
    // with ClassCastException.
    salt = ((OctetString)pbkdf2Params.elementAt(0)).getOctets();
    // The optional keyLength and prf fields after the iteration count are skipped.
    iterationCount = ((IntegerValue)pbkdf2Params.elementAt(1)).toInt();
	
    Vector encScheme = ((Sequence)pbes2Params.elementAt(1)).getComponents();

    encAlg = ((ObjectIdentifier)encScheme.elementAt(0)).toDottedString();
    iv = ((OctetString)encScheme.elementAt(1)).getBytes();
    
    encryptedKey = ((OctetString)components.elementAt(1)).getBytes();

  }

  public int getDKLen() {
    return dkLen;
  }

  public byte[] getEncryptedKey() {
    return encryptedKey;
  }

  public byte[] getIV() {
    return iv;
  }

  public int getIterationCount() {
    return iterationCount;
  }

  public byte[] getSalt() {
    return salt;
  }

}


/*

algorithm = PBES2
parameter ::= SEQUENCE {
    keyDerivationFunc AlgorithmIdentifier {{PBES2-KDFs}},
    encryptionScheme AlgorithmIdentifier {{PBES2-Encs}} }

PBES2-KDFs ALGORITHM-IDENTIFIER ::= { PBKDF2-params, ... }
PBES2-Encs ALGORITHM-IDENTIFIER ::= { ... }

  id-PBKDF2 OBJECT IDENTIFIER ::= {pkcs-5 12}

  PBKDF2-params ::= SEQUENCE {
    salt CHOICE {
    specified OCTET STRING,
    otherSource AlgorithmIdentifier {{PBKDF2-SaltSources}} },
    iterationCount INTEGER (1..MAX),
    keyLength INTEGER (1..MAX) OPTIONAL,
    prf AlgorithmIdentifier {{PBKDF2-PRFs}}  DEFAULT algid-hmacWithSHA1 }

  PBKDF2-SaltSources ALGORITHM-IDENTIFIER ::= { ... }

  PBKDF2-PRFs ALGORITHM-IDENTIFIER ::= {
    {NULL IDENTIFIED BY id-hmacWithSHA1} |
    {NULL IDENTIFIED BY id-hmacWithSHA224} |
    {NULL IDENTIFIED BY id-hmacWithSHA256} |
    {NULL IDENTIFIED BY id-hmacWithSHA384} |
    {NULL IDENTIFIED BY id-hmacWithSHA512} ,
    ... }
*/
