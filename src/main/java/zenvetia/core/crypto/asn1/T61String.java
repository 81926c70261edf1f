/*
 * Holds a universal tag 20 string as raw content bytes, filled by parse through doDecode.
 */
package zenvetia.core.crypto.asn1;

public final class T61String extends ImplicitObject
{
  public static Asn1Object parse( byte[] aData, int[] aOffset )
  {
    ImplicitObject tOut = new T61String();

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

    System.out.print("T61 STRING ");

    // Bytes become text with the platform default charset, here and in getValue.
    System.out.println( new String( contents ) );
  }


  public T61String()
  {
    tagNum = TAG_NUMBER;
  }


  public static final int TAG_NUMBER = 20;


  public final String getValue()
  {
    return new String( contents );
  }
}
