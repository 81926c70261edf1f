/*
 * Holds a universal tag 26 string as raw bytes, filled by parse through doDecode and printed by
 * info.
 */
package zenvetia.core.crypto.asn1;

public final class VisibleString extends ImplicitObject
{
  public static Asn1Object parse( byte[] aData, int[] aOffset )
  {
    ImplicitObject tOut = new VisibleString();

    tOut.doDecode( aData, aOffset );

    return tOut;
  }


  {
    tagNum = TAG_NUMBER;
  }


  public final void info( int aDepth )
  {
    depth = aDepth + 1;

    spit();

    System.out.print("VISIBLE STRING ");

    System.out.println( new String( contents ) );
  }


  public VisibleString()
  {
    tagNum = TAG_NUMBER;
  }


  /**
   * ImplicitObject.decode uses this constant as the case label for tag 26.
   */
  public static final int TAG_NUMBER = 26;
}
