/*
 * Holds a certificate validity period as two UTC time strings, notBefore then notAfter, kept both
 * as fields and as the two UtcTime components of this ASN.1 sequence. The strings are built from
 * the current GMT time plus a day count, passed in directly, or read from a decoded sequence.
 * getDate turns them back into Dates on each call to the getters, and X509CRLEntryImpl also uses
 * it for revocation dates.
 */
package zenvetia.core.crypto.x509;

import java.util.TimeZone;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import zenvetia.core.crypto.asn1.Asn1Exception2;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.asn1.UtcTime;

public class Validity extends Sequence {
	private String notBefore;
	private String notAfter;

	/**
	 * Construct a Validity object.
	 *
	 * @param days the number of days from the present time after which the certificate is
	 *             no longer valid.
	 */
	public Validity(int days) {
		// GMT is used so the trailing 'Z' holds; the result has the form YYMMDDhhmmssZ, so
		// 2024-03-05 09:07:02 gives "240305090702Z".
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		StringBuffer buf=new StringBuffer();
		// Keeps the last two digits of a four-digit year, so 2024 gives "24".
		buf.append(String.valueOf(cal.get(Calendar.YEAR)).substring(2,4));
		// Calendar months count from zero, so one is added and March (2) becomes "03".
		append(buf,cal.get(Calendar.MONTH)+1);
		append(buf,cal.get(Calendar.DAY_OF_MONTH));
		append(buf,cal.get(Calendar.HOUR_OF_DAY));
		append(buf,cal.get(Calendar.MINUTE));
		append(buf,cal.get(Calendar.SECOND));
		buf.append("Z");
		notBefore = buf.toString();
		addComponent(new UtcTime(notBefore));
		
		// The same calendar is moved forward by whole days, so notAfter keeps the time of day of
		// notBefore, while Calendar handles month and year rollover.
		cal.add(Calendar.DATE, days);
		buf=new StringBuffer();
		buf.append(String.valueOf(cal.get(Calendar.YEAR)).substring(2,4));
		append(buf,cal.get(Calendar.MONTH)+1);
		append(buf,cal.get(Calendar.DAY_OF_MONTH));
		append(buf,cal.get(Calendar.HOUR_OF_DAY));
		append(buf,cal.get(Calendar.MINUTE));
		append(buf,cal.get(Calendar.SECOND));
		buf.append("Z");
		notAfter=buf.toString();
		addComponent(new UtcTime(notAfter));
	}

	/**
	 * Pads values below 10 with a leading zero so each field takes two digits, so 7 gives "07".
	 */
	private void append(StringBuffer buf, int val) {
		if (val < 10) {
			buf.append(new StringBuffer("0").append(val).toString());
		} else {
			buf.append(val);
		}
	}

	/**
	 * Returns null unless the string ends in 'Z'.
	 */
	static final Date getDate(String sDate) {
		Date dTime = null;
		if (sDate.endsWith("Z")) {
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			int year;
			int month;
			int day;
			int hour;
			int min;
			int sec;

			// Length 13 is YYMMDDhhmmssZ and length 11 is YYMMDDhhmmZ; for any other length no
			// field is set, and the calendar's current time is returned.
			switch (sDate.length()) {
			case 13:
				year = Integer.parseInt(sDate.substring(0, 2));
				// Two-digit years above 50 map to the 1900s and others to the 2000s, so "51" gives
				// 1951 and "50" gives 2050.
				if (year > 50) {
					year += 1900;
				} else {
					year += 2000;
				}

				month = Integer.parseInt(sDate.substring(2, 4));
				day = Integer.parseInt(sDate.substring(4, 6));
				hour = Integer.parseInt(sDate.substring(6, 8));
				min = Integer.parseInt(sDate.substring(8, 10));
				sec = Integer.parseInt(sDate.substring(10, 12));

				c.set(year, month - 1, day, hour, min, sec);
				break;
			case 11:
				year = Integer.parseInt(sDate.substring(0, 2));
				if (year > 50) {
					year += 1900;
				} else {
					year += 2000;

				}
				month = Integer.parseInt(sDate.substring(2, 4));
				day = Integer.parseInt(sDate.substring(4, 6));
				hour = Integer.parseInt(sDate.substring(6, 8));
				min = Integer.parseInt(sDate.substring(8, 10));
				c.set(year, month - 1, day, hour, min);
				break;
			}
			dTime = c.getTime();
		}
		return dTime;
	}

	/**
	 * Get the Not After date.
	 *
	 * @return the Not After date.
	 */
	Date getNotAfter() {
		// The string is parsed again on each call.
		return (getDate(notAfter));
	}

	/**
	 * Get the Not Before date.
	 *
	 * @return the Not Before date.
	 */
	Date getNotBefore() {
		return (getDate(notBefore));
	}

	/**
	 * Returns a string representation of the object.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Not Before: ");
		buf.append(notBefore);
		buf.append("\nNot After:\t ");
		buf.append(notAfter);
		return (buf.toString());
	}

	/**
	 * Strings are stored as given, so for the getters to return a Date they must already be in a
	 * form getDate reads.
	 */
	Validity(String notBefore, String notAfter) {
		this.notBefore = notBefore;
		addComponent(new UtcTime(notBefore));
		this.notAfter = notAfter;
		addComponent(new UtcTime(notAfter));
	}

	/**
	 * The first two components must be UtcTime values, notBefore then notAfter; any other type
	 * fails with a ClassCastException.
	 */
	Validity(byte[] encoded) {
		doDecode(encoded);
		this.notBefore = ((UtcTime)components.elementAt(0)).getValue();
		this.notAfter = ((UtcTime)components.elementAt(1)).getValue();
	}

	Validity(Object obj) throws Asn1Exception2{
		if(obj instanceof Sequence)
		{
			Sequence validity = (Sequence)obj;
			// The sequence is re-encoded and decoded to fill this object's components, while the
			// two times are read from the given sequence's own components.
			doDecode(validity.encode());
			Vector v = validity.getComponents();
			this.notBefore = ((UtcTime)v.elementAt(0)).getValue();
			this.notAfter = ((UtcTime)v.elementAt(1)).getValue();
		}
		else
		{
			 throw new Asn1Exception2("Bad Validity info...");
		}

	}
}
