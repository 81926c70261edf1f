/*
 * Decodes a SEQUENCE by filling a new instance through the constructed-type doDecode, tagged
 * TAG_SEQUENCE.
 */
package zenvetia.core.crypto.asn1;

public class Sequence extends Asn1Constructed
{
  public static Asn1Object decode( byte[] aData, int[] aOffset )
  {
    Asn1Constructed tOut = new Sequence();

    tOut.doDecode( aData, aOffset );

    return tOut;
  }


  {
    tagNum = TAG_SEQUENCE;

    typeName = "SEQUENCE";
  }
}
