package zenvetia.core.crypto.asn1;

public class Sequence2 extends Asn1Constructed
{
  public static Asn1Object decode( byte[] aData, int[] aOffset )
  {
    Asn1Constructed tOut = new Sequence2();

    tOut.doDecode( aData, aOffset );

    return tOut;
  }


  {
    // Universal SEQUENCE tag 16, set for every constructor.
    tagNum = 16;

    typeName = "SEQUENCE";
  }
}
