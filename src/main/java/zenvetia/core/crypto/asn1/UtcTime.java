/*
 * Holds a UTC time as raw content bytes, set by parse through doDecode or by the String
 * constructor; getValue and info return them as text, and getDate converts them into a Date.
 */
package zenvetia.core.crypto.asn1;

import java.util.TimeZone;

import java.util.Calendar;
import java.util.Date;

public final class UtcTime extends ImplicitObject
{
  public static Asn1Object parse( byte[] aData, int[] aOffset )
  {
    ImplicitObject tOut = new UtcTime();

    tOut.doDecode( aData, aOffset );

    return tOut;
  }


  {
    tagNum = TAG_NUMBER;
  }


	public final Date getDate()
	{
		String	tStr;
		Calendar	tCal;
		Date		tRet;

		tStr = new String( contents );
		tCal = null;
		tRet = null;

		// Text not ending in Z gives null; with Z only lengths 11 (no seconds) and 13 are parsed,
		// and any other length returns the calendar's starting time, the current moment.
		if( tStr.endsWith("Z") )
		{
			tCal = Calendar.getInstance( TimeZone.getTimeZone("AEST") );
			switch( tStr.length() )
			{
				case 11:
					// The two year digits always land in 2000 to 2099 and the month becomes
					// zero-based, so text 01 is index 0; non-digits make parseInt throw. Seconds
					// and milliseconds keep their current-moment values.
					tCal.set( Integer.parseInt( tStr.substring(0, 2) ) + 2000
								, Integer.parseInt( tStr.substring(2, 4) )-1
								, Integer.parseInt( tStr.substring(4, 6) )
								, Integer.parseInt( tStr.substring(6, 8) )
								, Integer.parseInt( tStr.substring(8,10) )
	 							);
					break;

				case 13:
					tCal.set( Integer.parseInt( tStr.substring(0, 2) ) + 2000
								, Integer.parseInt( tStr.substring(2, 4) )-1
								, Integer.parseInt( tStr.substring(4, 6) )
								, Integer.parseInt( tStr.substring(6, 8) )
								, Integer.parseInt( tStr.substring(8,10) )
								, Integer.parseInt( tStr.substring(10,12) )
								);
					tCal.set( Calendar.MILLISECOND, 0 );
					break;

			}
			tRet = tCal.getTime();
		}

		return tRet;
	}




  public final void info( int aDepth )
  {
    depth = aDepth + 1;

    spit();

    System.out.print("UTC TIME ");

    System.out.println( new String( contents ) );
  }


  public UtcTime()
  {
    tagNum = TAG_NUMBER;
  }




	/**
		UTC 시간 형식의 자료를 생성한다. 시간자료는 항상 다른 자료와는 달리 UTC시간 규격에 맞도록 
		생성해야 한다. 예를 들어, '011204135959Z' 형태로 생성해야 한다. 가급적이면, 이 매서드를
		접근하지 않는 것이 좋다.
		
		@param	aStr	// UTC형식을 맞도록 날짜 자료 생성 
	*/
  public UtcTime( String aStr )
  {
    tagNum = TAG_NUMBER;

    contents = aStr.getBytes();
  }


  public static final int TAG_NUMBER = 23;


  public final String getValue()
  {
    return new String( contents );
  }
}
