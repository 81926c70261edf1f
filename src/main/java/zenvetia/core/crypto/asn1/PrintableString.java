/*
 * Holds a universal tag 19 string as raw bytes: parse fills them through doDecode, the String
 * constructor sets them from text, and getValue and info turn them back into text.
 */
package zenvetia.core.crypto.asn1;

public final class PrintableString extends ImplicitObject
{
  public static Asn1Object parse( byte[] aData, int[] aOffset )
  {
    ImplicitObject tOut = new PrintableString();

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

    System.out.print("PRINTABLE STRING ");

    System.out.println( new String( contents ) );
  }


  public PrintableString()
  {
    tagNum = TAG_NUMBER;
  }


  public PrintableString( String aIn )
  {
    tagNum = TAG_NUMBER;

    // Uses the platform default charset, as getValue does when decoding.
    contents = aIn.getBytes();
  }


  public static final int TAG_NUMBER = 19;


  public final String getValue()
  {
    return new String( contents );
  }
}
