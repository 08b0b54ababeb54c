/*
 * Date helpers built on Calendar and SimpleDateFormat in the device's default time zone and
 * locale. They read single fields, compare two millisecond timestamps by year, month or day, find
 * the week's start from a stored preference, parse a UTC timestamp, and format with the pattern
 * constants. Most comparisons go through getField, which puts the date into a fresh Calendar on
 * each call.
 */
package app.util2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    public static String isoUtcPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static String isoOffsetPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    public static SimpleDateFormat utcFormat = new SimpleDateFormat(isoUtcPattern, Locale.getDefault());
    public static String monthDayTimePattern = "MM-dd HH:mm";
    public static String yearMonthDayTimePattern = "yyyy/MM/dd HH:mm";
    public static String yearMonthDaySlashPattern = "yyyy/MM/dd";
    public static String monthDayTimeSlashPattern = "MM/dd HH:mm";
    public static  String monthDayPattern = "MM-dd";
    public static String datePattern = "yyyy-MM-dd";
    public static String timePattern = "HH:mm";

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the result is 0 for Sunday through
     * 6 for Saturday.
     */
    public static int getWeekDayIndex(final Date date) {
        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * Uses the same 0 to 6 index as getWeekDayIndex. Each value Calendar can return maps to one
     * constant, so val is never left null.
     */
    public static WeekDay getWeekDay(Date date) {
        WeekDay val = null;
        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        int index = c.get(Calendar.DAY_OF_WEEK) - 1;
        switch (index) {
            case 0:
                val = WeekDay.SUNDAY;
                break;
            case 1:
                val = WeekDay.MONDAY;
                break;
            case 2:
                val = WeekDay.TUESDAY;
                break;
            case 3:
                val = WeekDay.WEDNESDAY;
                break;
            case 4:
                val = WeekDay.THURSDAY;
                break;
            case 5:
                val = WeekDay.FRIDAY;
                break;
            case 6:
                val = WeekDay.SATURDAY;
                break;
        }
        return val;
    }

    /**
     * The week start comes from AppPrefs as a Calendar day constant. Setting DAY_OF_WEEK after
     * setFirstDayOfWeek moves the date to that day within the week that contains it, and the hour,
     * minute and second are then set to zero.
     */
    public static Date getWeekStart(final Date date) {
        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        int weekStart = AppPrefs.getDefaultWeekStart();
        c.setFirstDayOfWeek(weekStart);
        c.set(Calendar.DAY_OF_WEEK, weekStart);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return c.getTime();
    }

    public static int getField(final Date date, int field) {
        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(field);
    }

    /**
     * Counts whole 24-hour spans of elapsed time, truncated toward zero: 36 hours gives 1, and an
     * end before start gives a negative count. Calendar days and daylight-saving shifts are not
     * considered.
     */
    public static int getDaysBetween(final long start, final long end) {
        Date date = new Date(start);
        return (int) ((new Date(end).getTime() - date.getTime()) / 86400000);
    }

    public static int getDayOfWeek(final long date) {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    public static int getYear(final Date date) {
        return getField(date, Calendar.YEAR);
    }
    public static boolean isSameYear(final long d1, final long d2) {
        Date date1 = new Date(d1);
        Date date2 = new Date(d2);
        return getYear(date1) == getYear(date2);
    }

    public static int getMonth(final Date date) {
        return getField(date, Calendar.MONTH);
    }
    /**
     * Month numbers repeat every year, so the year is checked first.
     */
    public static boolean isSameMonth(final long d1, final long d2) {
        Date date1 = new Date(d1);
        Date date2 = new Date(d2);

        if (isSameYear(d1,d2)) {
            return (getMonth(date1) == getMonth(date2));
        }
        return false;
    }
    public static int getDayOfMonth(final Date date) {
        return getField(date, Calendar.DAY_OF_MONTH);
    }
    /**
     * isSameMonth already checks year and month, so a true result means the same calendar day.
     */
    public static boolean isSameDayOfMonth(final long d1, final long d2) {
        Date date1 = new Date(d1);
        Date date2 = new Date(d2);

        int day1 = getDayOfMonth(date1);
        int day2 = getDayOfMonth(date2);

        if (isSameMonth(d1,d2)) {
            return (day1 == day2);
        }

        return false;
    }

    public static boolean isSameDay(final long d1, final long d2) {
        Date date1 = new Date(d1);
        int year1 = getYear(date1);
        int month1 = getMonth(date1);
        int day1 = getDayOfMonth(date1);
        Date date2 = new Date(d2);
        int year2 = getYear(date2);
        int month2 = getMonth(date2);
        int day2 = getDayOfMonth(date2);
        return year1 == year2 && month1 == month2 && day1 == day2;
    }
    /**
     * True when d1 falls on the current calendar day in the default time zone.
     */
    public static boolean isToday(final long d1) {
        return isSameDayOfMonth(d1, System.currentTimeMillis());
    }


    /**
     * Parses a UTC time in isoUtcPattern to millis, or returns null if it can't be parsed.
     */
    public static Long parseUtc(String time) {
        try{
            // utcFormat is one shared static formatter, so its zone is set to UTC again before
            // each parse.
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = utcFormat.parse(time);
            SimpleDateFormat dt1 = new SimpleDateFormat(isoOffsetPattern, Locale.getDefault());
            dt1.setTimeZone(TimeZone.getDefault());
            return date.getTime();
        }catch (ParseException  ex) {
            ex.printStackTrace();
            return null;
        }

    }

    public static int getMinute(final Date date) {
        return getField(date, Calendar.MINUTE);
    }

    public static int getSecond(final Date date) {
        return getField(date, Calendar.SECOND);
    }

    public static int getHour(final Date date) {
        return getField(date, Calendar.HOUR_OF_DAY);
    }




    /**
     * Uses the default locale and time zone, with a new formatter on each call.
     */
    public static String format(long time,String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * Compares at minute precision, ignoring seconds and milliseconds. Example: with now at
     * 10:30:15, a time of 10:30:50 gives day, hour and minute differences of 0 and returns true,
     * while 10:31:00 gives a minute difference of 1 and returns false. Any earlier year returns
     * true and any later year returns false.
     */
    public static boolean isNotAfterNow(long time) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(System.currentTimeMillis()));
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time));
        if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            int day = c.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR);
            int hour = c.get(Calendar.HOUR_OF_DAY) - now.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE) - now.get(Calendar.MINUTE);
            if (day > 0) {
                return false;
            } else if (day == 0){
                if (hour > 0) {
                    return false;
                } else if (hour == 0 && minute > 0) {
                    return false;
                } else {
                    return true;
                }
            }
            // Reached when the day difference is negative, meaning an earlier day this year,
            // whatever the hour and minute.
            return true;
        } else if (c.get(Calendar.YEAR) > now.get(Calendar.YEAR)){
            return false;
        }
        return true;
    }

    /**
     * True only when l falls on the day after today within the same calendar year. A day-of-year
     * difference (now minus l) of -1 sets type 2; 0 and 1 set other types that give false.
     * Different years leave type null, which also gives false.
     */
    public static boolean isTomorrow(long l) {
        Calendar nowDate = Calendar.getInstance();
        Calendar oldDate = Calendar.getInstance();
        oldDate.setTimeInMillis(l);
        int yearDiff = nowDate.get(Calendar.YEAR) - oldDate.get(Calendar.YEAR);
        // 判断年
        Integer type = null;
        if (yearDiff == 0) {
            int monthDiff = nowDate.get(Calendar.DAY_OF_YEAR) - oldDate.get(Calendar.DAY_OF_YEAR);
            if (monthDiff == -1) {
                type = 2;
            } else if (monthDiff == 0) {
                type = 1;
            }  else if (monthDiff == 1) {
                type = 0;
            }
        }
        return type!= null && type.intValue() == 2;
    }
}
