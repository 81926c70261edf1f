/*
 * Wraps certificate content parsed by CertificateInfo and checks its validity dates against the
 * current clock. checkStarted tests the start date, and getStatus grades how much time is left
 * before the end date. Both read a 12-digit date whose first two digits are appended to a prefix
 * from KeypadSettings.unscrambleString to form the year. The text getters delegate to the
 * superclass and keep their last result in a field.
 */
package com.dalleria.mvaccine.crypto;

import java.io.UnsupportedEncodingException;
import java.util.GregorianCalendar;

public final class CertificateValidity extends CertificateInfo {
    private String digest;
    private String name;
    private String address;
    private String phone;
    private int status;
    private String label2;
    private boolean expired;
    private boolean started;

    /**
     * Keeps the password argument unchanged as label2; all parsing of contentInfo is left to
     * CertificateInfo.
     */
    public CertificateValidity(byte[] contentInfo, String password) throws AsnException {
        super(contentInfo);
        this.label2 = password;
    }

    public boolean checkStarted() {
        String startDate = new String(this.startDate);
        // Characters 0 to 12 are read as year, month, day, hour, minute and second, two digits
        // each; any further characters, such as a zone letter, are ignored.
        int year = Integer.parseInt(new StringBuilder().insert(0, KeypadSettings.unscrambleString(""))
                .append(startDate.substring(0, 2)).toString());
        // Calendar months are zero-based, so the digits 03 become 2.
        int month = Integer.parseInt(startDate.substring(2, 4)) - 1;
        int day = Integer.parseInt(startDate.substring(4, 6));
        int hour = Integer.parseInt(startDate.substring(6, 8));
        int minute = Integer.parseInt(startDate.substring(8, 10));
        int second = Integer.parseInt(startDate.substring(10, 12));
        GregorianCalendar checkDate = new GregorianCalendar(year, month, day);
        // Fields 11, 12 and 13 are Calendar.HOUR_OF_DAY, MINUTE and SECOND, and the calendar uses
        // the default time zone.
        checkDate.set(11, hour);
        checkDate.set(12, minute);
        checkDate.set(13, second);
        // True when the start moment is at or before now.
        this.started = !checkDate.after(new GregorianCalendar());
        return this.started;
    }

    @Override
    public String detectType() throws AsnException {
        this.digest = super.detectType();
        return this.digest;
    }

    public String getName() {
        this.name = super.buildSegmentedText();
        return this.name;
    }

    public String getAddress() throws UnsupportedEncodingException {
        this.address = super.readUntilSeparator();
        return this.address;
    }

    public String getPhone() throws UnsupportedEncodingException {
        this.phone = super.getCodeText();
        return this.phone;
    }

    public int getStatus() {
        String endDate = new String(this.endDate);
        int year = Integer.parseInt(new StringBuilder().insert(0, KeypadSettings.unscrambleString(""))
                .append(endDate.substring(0, 2)).toString());
        int month = Integer.parseInt(endDate.substring(2, 4)) - 1;
        int day = Integer.parseInt(endDate.substring(4, 6));
        int hour = Integer.parseInt(endDate.substring(6, 8));
        int minute = Integer.parseInt(endDate.substring(8, 10));
        int second = Integer.parseInt(endDate.substring(10, 12));
        GregorianCalendar endCalendar = new GregorianCalendar(year, month, day);
        endCalendar.set(11, hour);
        endCalendar.set(12, minute);
        endCalendar.set(13, second);
        // A positive difference means the end date is still ahead of the current time.
        long diff = endCalendar.getTimeInMillis() - new GregorianCalendar().getTimeInMillis();
        if (diff >= 0) {
            // 2678400000 ms is 31 days, so an end 40 days away gives 1, an end 10 days away gives
            // 0, and an end already passed gives -1.
            this.status = diff > 2678400000L ? 1 : 0;
        } else if (diff < 0) {
            this.status = -1;
        }
        return this.status;
    }

    public String getLabel2() {
        return this.label2;
    }

    public boolean isExpired() {
        return this.expired;
    }
}
