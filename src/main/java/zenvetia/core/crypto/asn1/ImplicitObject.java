/*
 * Decodes one element starting at its identifier octet, and is the base for primitive types that
 * keep their raw content bytes in contents. decode splits the identifier into class and tag
 * number. Context-specific elements become plain ImplicitObject instances, universal ones go to
 * the reader for their tag number, and other classes are rejected. A failure stores a code and
 * message in static fields and sets a ZenveTia status, which the finally block then replaces.
 */
package zenvetia.core.crypto.asn1;

import zenvetia.core.provider.ZenveTia;

public class ImplicitObject extends Asn1Object
{
	// -- 오류처리를 위한 선언
	protected static String errorCode = ""; // 오류코드 저장
	/**
	 * Both fields are static, so every decode on any thread writes the same pair. They hold only
	 * the latest failure and are not cleared after a success.
	 */
	protected static String errorMsg = ""; // 오류메시지 저장

	public static Asn1Object decode( byte[] aData, int aOffset[] )
	{
		try {
			// Masking with ~63 keeps the two class bits, giving universal 0 and context-specific
			// -128 as signed bytes; the low five bits are the number and the constructed bit 0x20
			// is dropped, so 0xA3 yields class -128, number 3.
			byte tClass = (byte)(aData[aOffset[0]] & ~63);
			byte tNumber = (byte)(aData[aOffset[0]] & 31);


			// Context-specific contents are kept as raw bytes, and class and number are stored
			// afterwards so doTag can rebuild the identifier.
			if( tClass == -128 )
			{


				// implicit tag
				ImplicitObject tOut = new ImplicitObject();

				// length and contents
				tOut.doDecode( aData, aOffset );

				tOut.classType = -128;
				tOut.tagNum = tNumber;

				return tOut;
			}

			// only the universal class is left to dispatch
			if( tClass != 0 )
				throw new Asn1Exception2( "unknown tag " + tNumber );


			// SEQUENCE and SET have no case here: identifier 0x30 becomes number 16 once the
			// constructed bit is dropped, so it ends in default, as does 31.
			switch( tNumber )
			{
			case 1:
				try {

					return BooleanValue.readBoolean( aData, aOffset );

				} catch (Asn1Exception2 ex) {
					// The reader's exception is replaced by a no-argument Asn1Exception2; finally
					// runs after the catch, so Status_0002 is the last status set on success and
					// failure alike.
					errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
					errorCode = "Error_0011";
					ZenveTia.setStatus("Status_0005");
					throw new Asn1Exception2();
				} finally {
					ZenveTia.setStatus("Status_0002");
				}

			case 3:
				try {
					return BitString.readBitString( aData, aOffset );
				} catch (Asn1Exception2 ex) {
					errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
					errorCode = "Error_0011";
					ZenveTia.setStatus("Status_0005");
					throw new Asn1Exception2();
				} finally {
					ZenveTia.setStatus("Status_0002");
				}

			case 10:
				try {
					return EnumeratedValue.readEnumerated( aData, aOffset );
				} catch (Asn1Exception2 ex) {
					errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
					errorCode = "Error_0011";
					ZenveTia.setStatus("Status_0005");
					throw new Asn1Exception2();
				} finally {
					ZenveTia.setStatus("Status_0002");
				}


			case 2:
				try {
					return IntegerValue.readInteger( aData, aOffset );
				} catch (Asn1Exception2 ex) {
					errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
					errorCode = "Error_0011";
					ZenveTia.setStatus("Status_0005");
					throw new Asn1Exception2();
				} finally {
					ZenveTia.setStatus("Status_0002");
				}

			case 5:
				try {
					return NullValue.readNull( aData, aOffset );
				} catch (Asn1Exception2 ex) {
					errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
					errorCode = "Error_0011";
					ZenveTia.setStatus("Status_0005");
					throw new Asn1Exception2();
				} finally {
					ZenveTia.setStatus("Status_0002");
				}

			case 6:
				try {
					return ObjectIdentifier.readObjectIdentifier( aData, aOffset );
				} catch (Asn1Exception2 ex) {
					errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
					errorCode = "Error_0011";
					ZenveTia.setStatus("Status_0005");
					throw new Asn1Exception2();
				} finally {
					ZenveTia.setStatus("Status_0002");
				}
			case 4:
				try {
					return OctetString.readOctetString( aData, aOffset );
				} catch (Asn1Exception2 ex) {
					errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
					errorCode = "Error_0011";
					ZenveTia.setStatus("Status_0005");
					throw new Asn1Exception2();
				} finally {
					ZenveTia.setStatus("Status_0002");
				}

			case Utf8String.TAG_NUMBER:
				try {
					return Utf8String.parse( aData, aOffset );
				} catch (Asn1Exception2 ex) {
					errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
					errorCode = "Error_0011";
					ZenveTia.setStatus("Status_0005");
					throw new Asn1Exception2();
				} finally {
					ZenveTia.setStatus("Status_0002");
				}

			case 24:
				try {
					return GeneralizedTime.readGeneralizedTime( aData, aOffset );
				} catch (Asn1Exception2 ex) {
					errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
					errorCode = "Error_0011";
					ZenveTia.setStatus("Status_0005");
					throw new Asn1Exception2();
				} finally {
					ZenveTia.setStatus("Status_0002");
				}

			case UtcTime.TAG_NUMBER:
				try {
					return UtcTime.parse( aData, aOffset );
				} catch (Asn1Exception2 ex) {
					errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
					errorCode = "Error_0011";
					ZenveTia.setStatus("Status_0005");
					throw new Asn1Exception2();
				} finally {
					ZenveTia.setStatus("Status_0002");
				}


			case PrintableString.TAG_NUMBER:
				try {
					return PrintableString.parse( aData, aOffset );
				} catch (Asn1Exception2 ex) {
					errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
					errorCode = "Error_0011";
					ZenveTia.setStatus("Status_0005");
					throw new Asn1Exception2();
				} finally {
					ZenveTia.setStatus("Status_0002");
				}

			case T61String.TAG_NUMBER:
				try {
					return T61String.parse( aData, aOffset );
				} catch (Asn1Exception2 ex) {
					errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
					errorCode = "Error_0011";
					ZenveTia.setStatus("Status_0005");
					throw new Asn1Exception2();
				} finally {
					ZenveTia.setStatus("Status_0002");
				}

			case VisibleString.TAG_NUMBER:
				try {
					return VisibleString.parse( aData, aOffset );
				} catch (Asn1Exception2 ex) {
					errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
					errorCode = "Error_0011";
					ZenveTia.setStatus("Status_0005");
					throw new Asn1Exception2();
				} finally {
					ZenveTia.setStatus("Status_0002");
				}


			case 27:
				try {
					return GeneralString.readGeneralString( aData, aOffset );
				} catch (Asn1Exception2 ex) {
					errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
					errorCode = "Error_0011";
					ZenveTia.setStatus("Status_0005");
					throw new Asn1Exception2();
				} finally {
					ZenveTia.setStatus("Status_0002");
				}

			case 30:
				try {
					return BmpString.readBmpString( aData, aOffset );
				} catch (Asn1Exception2 ex) {
					errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
					errorCode = "Error_0011";
					ZenveTia.setStatus("Status_0005");
					throw new Asn1Exception2();
				} finally {
					ZenveTia.setStatus("Status_0002");
				}


			case 22:
				try {
					return Ia5String.readIa5String( aData, aOffset );
				} catch (Asn1Exception2 ex) {
					errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
					errorCode = "Error_0011";
					ZenveTia.setStatus("Status_0005");
					throw new Asn1Exception2();
				} finally {
					ZenveTia.setStatus("Status_0002");
				}

			default:
				try {
					errorMsg = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
					errorCode = "Error_0011";
					ZenveTia.setStatus("Status_0005");
					// The exception is caught at once and replaced by one with the same message.
					throw new Asn1Exception2( "Unknown universal tag " + tNumber );
				} catch (Asn1Exception2 e2) {
					throw new Asn1Exception2( "Unknown universal tag " + tNumber );
				} finally {
					ZenveTia.setStatus("Status_0002");
				}
			}

		} catch (Exception ex) {
			throw ex;
		}
	}


	private static final String hexDigit( byte aIn )
	{
		char[] tBuf = new char[2];

		char tWork;

		// The shift keeps the sign, but the 0x0f mask clears it, so -1 (0xff) still gives nibbles
		// 15 and 15, written "ff"; values above 9 map to lowercase a-f.
		tWork = (char)( (aIn >> 4) & 0x0f );

		if( tWork > 9 )
			tWork = (char)( tWork - 10 + 'a' );
		else
			tWork = (char)( tWork + '0' );

		tBuf[0] = tWork;

		tWork = (char)( aIn & 0x0f );

		if( tWork > 9 )
			tWork = (char)( tWork - 10 + 'a' );
		else
			tWork = (char)( tWork + '0' );

		tBuf[1] = tWork;

		return( new String( tBuf ) );
	}




	/**
	 * Content octets only; getBytes and doContents return this same array, so a caller's changes
	 * show up here.
	 */
	protected byte[] contents;


	public ImplicitObject() {
  }


  protected byte[] doContents()
  {
    return contents;
  }


	protected void doDecode( byte[] aData, int[] aOffset )
	{
		// A negative result leaves contents unset, null on a fresh object.
		int tLengthSize = decodeLengthOctets( aData, aOffset );

		if( tLengthSize < 0 )
			return;  // indefinite length

		// The copy takes bytes from index tLengthSize up to, not including, aOffset[1]: with 2 and
		// 7, five bytes are copied. This check keeps that count non-negative and the end within
		// aData.
		if( aOffset[1] < tLengthSize || aOffset[1] > aData.length )
			throw new Asn1Exception2( "length exceeds input data" );

		byte[] tWork;

		tWork = new byte[ aOffset[1] - tLengthSize ];

		contents = tWork;

		System.arraycopy( aData, tLengthSize, tWork, 0, tWork.length );
	}


  protected void doTag( byte[] aData )
  {
    // No constructed bit is added: a decoded context-specific object with number 3 gets (byte)(3 |
    // -128) = 0x83.
    aData[ 0 ] = (byte)( tagNum | classType );
  }


  public byte[] getBytes()
  {
  	return contents;
  }


  public void info( int aDepth )
  {
    depth = aDepth + 1;

    spit();

    System.out.print("IMPLICIT " );

    printHex( contents );
  }


  protected void printHex( byte[] aData )
  {
    StringBuffer tOut = new StringBuffer();

    if( aData != null )
    {
      for( int i = 0; i < aData.length; i++ )
      {
        // Before bytes 0, 32, 64 and so on a new line starts with one space and depth tabs: 40
        // bytes at depth 2 give lines of 32 and 8. A null array prints just a line break.
        if( i % 32 == 0 )
        {
          tOut.append("\n ");

          for( int j = 0; j < depth; j++ )
            tOut.append("\t");

        }

        tOut.append( hexDigit( aData[i] ) + " " );
      }
    }

    System.out.println( tOut.toString() );
  }

  protected ImplicitObject( byte aTag, Asn1Object aObject ) throws CloneNotSupportedException
  {
    // Writing into the clone leaves the array encode() returned untouched; only the identifier
    // octet changes, so 02 01 05 with aTag (byte)0x80 becomes 80 01 05. contents stays null here.
    encoded = (byte[])aObject.encode().clone();


    encoded[0] = aTag;
  }
}
