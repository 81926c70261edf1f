/*
 * Produces compact yyyyMMdd day strings, ranges of them relative to today, and a dotted timestamp.
 * Range methods format today, parse that text back through parseDay to get local midnight, shift a
 * Calendar, and format again with the shared day formatter. Inputs and outputs all use the same
 * eight-digit form.
 */
package com.evmevik.b1s.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

    /**
     * 오늘 날짜 얻기 - yyyyMMdd
     */
    public static String getToday() {
        return dayFormat.format(new Date());
    }

    /**
     * 현재 시간 얻기 - yyyy.MM.dd HH:mm:ss
     */
    public static String getNow() {
        return timeFormat.format(new Date());
    }

    /**
     * 오늘 기준 1달 전 날짜 얻기
     */
    public static String[] getLastMonthRange() {
        // Reusing the formatted text as the range end keeps both ends at day granularity. Calendar
        // clamps short months, so the 31st moved back one month into a 30-day month lands on the
        // 30th.
        String today = dayFormat.format(new Date());
        Date day = parseDay(today);
        Calendar cal = Calendar.getInstance();
        cal.setTime(day);
        cal.add(Calendar.MONTH, -1);

        return new String[]{dayFormat.format(cal.getTime()), today};
    }

    /**
     * 오늘 기준 3개월 전 날짜 얻기
     */
    public static String[] getLastQuarterRange() {
        String today = dayFormat.format(new Date());
        Date day = parseDay(today);
        Calendar cal = Calendar.getInstance();
        cal.setTime(day);
        cal.add(Calendar.MONTH, -3);

        return new String[]{dayFormat.format(cal.getTime()), today};
    }

    /**
     * 전날 오늘 날짜 얻기
     */
    public static ArrayList<String> getYesterdayAndToday() {
        ArrayList<String> range = new ArrayList<>();
        Date day = parseDay(getToday());
        Calendar cal = Calendar.getInstance();
        cal.setTime(day);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        range.add(dayFormat.format(cal.getTime()));
        range.add(getToday());

        return range;
    }

    /**
     * 1년을 4단계로 나눔
     */
    public static ArrayList<String> getMonthSteps(String start, String end) {
        // Splits start..end into quarter steps. The list begins with start, then adds start plus
        // 3, 6, 9 and 12 months until a step reaches or passes end; end is added in its place and
        // the loop stops. Start and end five months apart give start, start plus 3 months, end. If
        // end lies more than 12 months out, the list stops at start plus 12 months and omits end.
        ArrayList<String> dates = new ArrayList<>();
        dates.add(start);
        Date startDate = parseDay(start);
        Date endDate = parseDay(end);
        for (int i = 0; i < 4; i++) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(startDate);
            cal.add(Calendar.MONTH, (i + 1) * 3);

            if (cal.getTime().getTime() >= endDate.getTime()) {
                dates.add(end);
                break;
            } else {
                dates.add(dayFormat.format(cal.getTime()));
            }
        }

        return dates;
    }

    /**
     * Calendar carries over month and year ends, so the last day of a month yields the first of
     * the next.
     */
    public static String getNextDay(String day) {
        Date today = parseDay(day);
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        cal.add(Calendar.DAY_OF_MONTH, 1);

        return dayFormat.format(cal.getTime());
    }

    /**
     * 'yyyyMMdd' 로 날짜 파싱
     */
    private static Date parseDay(String date) {
        // A fresh formatter is built per call. Unparsable text prints its stack trace and returns
        // null.
        DateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date day = null;
        try {
            day = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }
}
