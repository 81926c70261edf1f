/*
 * Decodes a SET by filling a new instance through the constructed-type doDecode, tagged TAG_SETOF.
 */
package zenvetia.core.crypto.asn1;

public class AsnSet extends Asn1Constructed
{
  public static Asn1Object decode( byte[] aData, int[] aOffset )
  {
    Asn1Constructed tOut = new AsnSet();

    tOut.doDecode( aData, aOffset );

    return tOut;
  }


  {
    tagNum = TAG_SETOF;

    typeName = "SET";
  }
}
