/*
 * Converts between millisecond timestamps, "yyyy-MM-dd HH:mm:ss" strings and Chinese display text,
 * and does small calendar arithmetic. Most methods that take a string parse it through
 * StringToDate with the shared fullFormat. They then either reformat it with another static
 * pattern or compare it with the current clock. The relative labels rely on beforeDay, which
 * relies on daysBetween to count calendar days. The parserTimeLongTo* methods instead build a
 * fresh formatter on each call with the default locale, and many methods catch exceptions, print
 * them and return a fallback such as "", null, -1 or 0.
 */
package com.garnovia.lawchat.utils;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class DateUtil {

    /**
     * Date-only pattern used by getAgeByBirthday; it is a separate instance from
     * yearMonthDayFormat although the pattern is the same.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Maps a 1-based month to its day count; February (2) is absent because getMaxDateByMonth
     * computes it from the leap-year rule.
     */
    private static Map<Integer, Integer> maxDate = new HashMap<>();

    static {
        maxDate.put(1, 31);
        maxDate.put(3, 31);
        maxDate.put(4, 30);
        maxDate.put(5, 31);
        maxDate.put(6, 30);
        maxDate.put(7, 31);
        maxDate.put(8, 31);
        maxDate.put(9, 30);
        maxDate.put(10, 31);
        maxDate.put(11, 30);
        maxDate.put(12, 31);
    }

    /**
     * Every string input in this class must match this pattern, since StringToDate parses with it;
     * getDateNow, getYMDT and getFullTime also format their output with it.
     */
    private static SimpleDateFormat fullFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    private static SimpleDateFormat yearMonthDayFormat = new SimpleDateFormat("yyyy-MM-dd");

    private static SimpleDateFormat hourMinute = new SimpleDateFormat("HH:mm");

    /**
     * A 12-hour clock with no AM/PM marker; getTimeByHalfDayMode puts a period name in front of it
     * so the hour can be read.
     */
    private static SimpleDateFormat hourMinuteHalf = new SimpleDateFormat("hh:mm");

    private static SimpleDateFormat fullFormat1 = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");

    // 使用默认时间格式yyyy-MM-dd
    public static Integer getAgeByBirthday(String dateStr) {
        Date birthDay;
        try {
            birthDay = sdf.parse(dateStr);
            Date dNow = new Date();
            // Date.getYear returns the year minus 1900, but that offset cancels in the
            // subtraction, giving the age reached in the current calendar year.
            int age = dNow.getYear() - birthDay.getYear();
            // Take one off if this year's birthday has not come yet: if the birthday is month 6
            // day 15 and today is month 6 day 14, the day test succeeds and the age drops by one;
            // on day 15 itself it stays.
            if ((dNow.getMonth() < birthDay.getMonth()) || ((dNow.getMonth() == birthDay.getMonth()) && (dNow.getDate() < birthDay.getDate()))) {
                age--;
            }
            return age;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getMaxDateByMonth(int year, int month) {

        // month is 1-based; a month outside 1..12 gets null from the map, and unboxing that null
        // throws NullPointerException.
        if (month != 2) {

            return maxDate.get(month);
        } else {
            // && binds tighter than ||, so this reads (divisible by 4 and not by 100) or divisible
            // by 400: 1900 gives 28 and 2000 gives 29.
            if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
                return 29;
            } else {
                return 28;
            }
        }

    }

    /**
     * 获取星期的字母
     *
     * @return 星期的字母
     */
    public static String getLetterOfWeek() {
        // Uses the current time in the default time zone; each of the seven DAY_OF_WEEK values has
        // a case below.
        Calendar cal = Calendar.getInstance();
        int i = cal.get(Calendar.DAY_OF_WEEK);
        String letterOfWeek = null;
        switch (i) {
            case Calendar.SUNDAY:
                letterOfWeek = "SUN";
                break;
            case Calendar.MONDAY:
                letterOfWeek = "MON";
                break;
            case Calendar.TUESDAY:
                letterOfWeek = "TUE";
                break;
            case Calendar.WEDNESDAY:
                letterOfWeek = "WED";
                break;
            case Calendar.THURSDAY:
                letterOfWeek = "THU";
                break;
            case Calendar.FRIDAY:
                letterOfWeek = "FRI";
                break;
            case Calendar.SATURDAY:
                letterOfWeek = "SAT";
                break;


        }
        return letterOfWeek;
    }

    /*
    *返回xx时间前如 1天前，3小时前，2分钟前
     */
    public static String getDistanceTimeForList(long time) {
        // Zero or negative timestamps are treated as unset and produce an empty label.
        if (time <= 0) {
            return "";
        }
        Date oldDate = new Date(time);
        Date newDate = new Date(System.currentTimeMillis());

        long oldTime = oldDate.getTime();
        long newTime = newDate.getTime();
        long diff = newTime - oldTime;
        // Split the elapsed time into whole days, the hours left over after those days and the
        // minutes left over after those hours: 90 minutes gives day 0, hour 1, min 30, shown as
        // "1小时前".
        long day = diff / (1000 * 60 * 60 * 24);
        long hour = (diff / (1000 * 60 * 60) - day * 24);
        long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long sec = diff / 1000;
        // From one to seven days the label is a day count; beyond seven days it is the month and
        // day of the original time.
        if (day > 0) {
            if (0 < day && day <= 7) {
                return day + "天前";
            } else if (day > 7) {
                return parserTimeLongToMD(time);
            }
        } else if (hour > 0) {
            return hour + "小时前";
        } else if (min > 0) {
            return min + "分钟前";
        }
        // Reached when less than a minute has passed, and also for future times, where the
        // negative diff leaves day, hour and min all at zero or below.
        return "1分钟内";
    }

    /**
     * 返回xx时间前如 1天前，3小时前，2分钟前
     *
     * @param time 时间
     * @return 时间差
     */
    public static String getDistanceDayForList(long time) {
        // Uses the same breakdown as getDistanceTimeForList but has no guard for non-positive
        // input, so 0 is taken as an instant far in the past and produces a month-day label.
        Date oldDate = new Date(time);
        Date newDate = new Date(System.currentTimeMillis());
        long oldTime = oldDate.getTime();
        long newTime = newDate.getTime();
        long diff = newTime - oldTime;
        long day = diff / (1000 * 60 * 60 * 24);
        long hour = (diff / (1000 * 60 * 60) - day * 24);
        long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long sec = diff / 1000;
        if (day > 0) {
            // A diff of 4 days already switches to the month-day label; 1 to 3 days give a day
            // count.
            if (day > 3) {
                return parserTimeLongToMD(time);
            } else {
                return day + "天前";
            }
        } else if (hour > 0) {
            return hour + "小时前";
        } else if (min > 0) {
            return min + "分钟前";
        }
        return "1分钟内";
    }


    /**
     * The parserTimeLongTo* methods each create their own formatter, so they share no formatter
     * state with the static fields; all use the default locale and time zone.
     */
    public static String parserTimeLongToString(long timeLong) {
        String timeString = new SimpleDateFormat("yyyy年-MM月dd日-HH时mm分",
                Locale.getDefault()).format(new Date(timeLong));
        return timeString;
    }

    public static String parserTimeLongToYmd(long timeLong) {
        String timeString = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault()).format(new Date(timeLong));
        return timeString;
    }

    public static String parserTimeLongToYmd2(long timeLong) {
        String timeString = new SimpleDateFormat("yyyy/MM/dd",
                Locale.getDefault()).format(new Date(timeLong));
        return timeString;
    }

    public static String parserTimeStringToYmd(String timeString) {
        // The string must hold a decimal millisecond count; otherwise Long.parseLong throws
        // NumberFormatException, which nothing here catches.
        Long timeLong = Long.parseLong(timeString);
        String time = new SimpleDateFormat("yyyy年-MM月dd日",
                Locale.getDefault()).format(new Date(timeLong));
        return time;
    }

    public static String parserTimeLongToMD(long timeLong) {
        String timeString = new SimpleDateFormat("MM月dd日",
                Locale.getDefault()).format(new Date(timeLong));
        return timeString;
    }

    public static String parserTimeLongToMDH(long timeLong) {
        // The literal "00" fixes the minutes at zero, so 14:37 prints as 14:00;
        // parserTimeLongToHMTimeLine does the same without the month and day.
        String timeString = new SimpleDateFormat("MM月dd日HH:00",
                Locale.getDefault()).format(new Date(timeLong));
        return timeString;
    }

    public static String parserTimeLongToYear(long timeLong) {
        String timeString = new SimpleDateFormat("yyyy年",
                Locale.getDefault()).format(new Date(timeLong));
        return timeString;
    }

    public static String parserTimeLongToHour(long timeLong) {
        // HH is the hour of the day (0-23) at that instant, not a length of time.
        String timeString = new SimpleDateFormat("HH小时",
                Locale.getDefault()).format(new Date(timeLong));
        return timeString;
    }

    public static String parserTimeLongToHM(long timeLong) {
        String timeString = new SimpleDateFormat("HH:mm",
                Locale.getDefault()).format(new Date(timeLong));
        return timeString;
    }

    public static String parserTimeLongToHMTimeLine(long timeLong) {
        String timeString = new SimpleDateFormat("HH:00",
                Locale.getDefault()).format(new Date(timeLong));
        return timeString;
    }


    public static String getDateNow() {
        return fullFormat.format(new Date());
    }

    public static String getYMDT(long time) {
        try {
            Date date = new Date(time);
            return fullFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same as getYMDT without the seconds, so its output does not parse back through StringToDate.
     */
    public static String getYMDT1(long time) {
        try {
            Date date = new Date(time);
            return fullFormat1.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Input must be in fullFormat: a value ending "08:05:59" gives "08:05", and a parse failure
     * gives "".
     */
    public static String getHourMinute(String time) {
        try {
            Date date = StringToDate(time);
            return hourMinute.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getTimeByHalfDayMode(String perTime) {
        try {
            Date date = StringToDate(perTime);
            // getTime parses perTime a second time to pick the period name: 14:30:00 gives "下午"
            // followed by "02:30"; for hours 0 and 23 getTime returns "", which leaves only the
            // 12-hour time.
            return getTime(perTime) + hourMinuteHalf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 得到日,不带时分秒,如果不是今年则显示年月日
     */
    public static String getDayWithOutHMS(String perTime) {
        try {
            Date date = StringToDate(perTime);
            int beforeDay = 0;
            try {
                // beforeDay(Date) catches its own exceptions and returns -1 for a time later than
                // now, so such a time goes on to the checks below and lands in the month-day
                // branch unless its year differs.
                beforeDay = beforeDay(date);
            } catch (Exception e) {
                return "未来";
            }

            // getYear is the year minus 1900, hence the +1900 below; a year different from now
            // always gets the full year-month-day text before the day count is looked at.
            if (date.getYear() != new Date().getYear()) {// 带年
                return (date.getYear() + 1900) + "年" + (date.getMonth() + 1) + "月"
                        + date.getDate() + "日";
            }
            // beforeDay counts calendar days, so 0 means the same calendar day as now and 1 means
            // the day before, however many hours apart the two times are.
            if (beforeDay == 0) {// 今天
                return "一天内";
            } else if (beforeDay == 1) {
                return "两天内";
            } else if (beforeDay == 2) {
                return "三天天内";
            } else {
                return (date.getMonth() + 1) + "月" + date.getDate() + "日";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @param perTime 时间
     * @param resultWithHM 昨天时是否带时分
     * @return 返回今天的时分、昨天、年月日
     * @throws ParseException 解析异常
     */
    public static String getDayTime(String perTime, boolean resultWithHM)
            throws ParseException {
        // Parse failures reach the caller as ParseException rather than being caught.
        Date date = StringToDate(perTime);
        int beforeDay = 0;
        try {
            beforeDay = beforeDay(date);
        } catch (Exception e) {
            return "未来";
        }
        String dateStr = (String) DateFormat.format("HH:mm", date);
        if (date.getYear() != new Date().getYear()) {// 带年
            return (date.getYear() + 1900) + "年" + (date.getMonth() + 1) + "月" + date.getDate()
                    + "日";
        }
        // For today the result is the time alone, such as "09:15"; for yesterday it is "昨天",
        // followed by that time when resultWithHM is true; older days of this year show the month
        // and day.
        if (beforeDay == 0) {// 今天
            return dateStr;
        } else if (beforeDay == 1) {
            if (resultWithHM) {
                return "昨天" + dateStr;
            } else {
                return "昨天";
            }
        } else {// 显示具体月日
            return (date.getMonth() + 1) + "月" + date.getDate() + "日";
        }
    }

    /**
     * 按小时返回时段：凌晨、早上、上午、中午、下午、晚上
     *
     * @return 时段名称，不在以上时段或解析失败时返回空串
     */
    public static String getTime(String perTime) {

        try {
            Date date = StringToDate(perTime);
            // Hour ranges: 1-5 凌晨, 6-8 早上, 9-10 上午, 11-12 中午, 13-16 下午, 17-22 晚上; hour 0 and hour
            // 23 match no branch.
            if (date.getHours() > 0 && date.getHours() < 6) {
                return "凌晨";
            } else if (date.getHours() >= 6 && date.getHours() < 9) {
                return "早上";
            } else if (date.getHours() >= 9 && date.getHours() < 11) {
                return "上午";
            } else if (date.getHours() >= 11 && date.getHours() < 13) {
                return "中午";
            } else if (date.getHours() >= 13 && date.getHours() < 17) {
                return "下午";
            } else if (date.getHours() >= 17 && date.getHours() < 23) {
                return "晚上";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDateHourMinuteSeconed(String stringTime)
            throws ParseException {
        Date date;
        date = StringToDate(stringTime);
        return timeFormat.format(date);
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String getFullTime(String date) throws ParseException {
        // Parses and reformats with the same pattern; the formatter is lenient by default, so an
        // out-of-range field such as minute 75 rolls over into the hour and comes back normalized.
        Date dateMill = StringToDate(date);
        return fullFormat.format(dateMill);
    }

    /**
     * startTime、endTime 为 fullFormat 格式的时间，相差秒数大于 hours * 60 时返回 true
     */
    public static boolean isLongBetweenToTime(String startTime, String endTime,
                                              int hours) {
        long startTimeMil;
        long endTimeMill;
        try {
            startTimeMil = StringToDate(startTime).getTime();
            endTimeMill = StringToDate(endTime).getTime();
            // The absolute difference makes the argument order irrelevant.
            long diff = Math.abs(startTimeMil - endTimeMill);
            long s = diff / 1000;
            // For example, hours = 2 gives a threshold of 120 seconds; a parse failure falls
            // through to false.
            if (s > (hours * 60)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The single parse point for fullFormat strings that most methods here use; text that does not
     * match "yyyy-MM-dd HH:mm:ss" throws ParseException.
     */
    public static Date StringToDate(String strDate) throws ParseException {
        return fullFormat.parse(strDate);
    }

    /**
     * 当前时间到指定日期的天数
     */
    public static int beforeDay(String stringTime) {
        // -1 means either a parse failure or a time later than now; the exception thrown below
        // only sends the future case into the catch.
        int beforeDay = -1;
        try {
            Date perTime = StringToDate(stringTime);
            Date now = new Date();
            if (now.getTime() < perTime.getTime()) {
                throw new Exception("the date is later than now");
            }
            // The day count comes from calendar dates, not from elapsed 24-hour periods; see
            // daysBetween.
            beforeDay = daysBetween(now, perTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beforeDay;
    }

    /**
     * 当前时间到指定日期的天数
     */
    public static int beforeDay(Date perTime) {
        // Same contract as the String overload for a Date that is already parsed: -1 for a time
        // after now, otherwise the gap in calendar days.
        int beforeDay = -1;
        try {
            Date now = new Date();
            if (now.getTime() < perTime.getTime()) {
                throw new Exception("the date is later than now");
            }
            beforeDay = daysBetween(now, perTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beforeDay;
    }

    /**
     * 计算两个日期之间相差的天数
     *
     * @return 相差天数
     */
    public static int daysBetween(Date date1, Date date2) {
        try {
            // Formatting and re-parsing through yyyy-MM-dd drops the time of day and puts both
            // values at local midnight, so 23:59 on one day and 00:01 on the next count as 1 day
            // apart.
            Date middle_date = yearMonthDayFormat.parse(yearMonthDayFormat.format(date1));
            date2 = yearMonthDayFormat.parse(yearMonthDayFormat.format(date2));

            Calendar cal = Calendar.getInstance();
            cal.setTime(middle_date);
            long time1 = cal.getTimeInMillis();
            cal.setTime(date2);
            long time2 = cal.getTimeInMillis();
            // Math.abs makes the result independent of argument order; dividing by 86,400,000 ms
            // gives whole days.
            long between_days = Math.abs(time2 - time1) / (1000 * 3600 * 24);
            return Integer.parseInt(String.valueOf(between_days));
        } catch (Exception e) {
            // Any failure returns 0, the same value as two times on the same day.
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns 1 when oldDateTime is later, 0 when the two are equal and -1 when it is earlier, so
     * as a comparator it puts earlier times first; a parse failure also returns 0 and looks the
     * same as equal times.
     */
    public static int compareDateDesc(String oldDateTime, String checkDateTime) {
        try {
            Date oldDate = StringToDate(oldDateTime);
            Date checkDate = StringToDate(checkDateTime);
            if (oldDate.getTime() > checkDate.getTime()) {
                return 1;
            } else if (oldDate.getTime() == checkDate.getTime()
                    ) {
                return 0;
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * @Description 按时间降序
     */
    public static int compareDateASC(String oldDateTime, String checkDateTime)
            throws ParseException {
        // The reverse of compareDateDesc: -1 when oldDateTime is later, so later times sort first;
        // parse errors are thrown instead of being mapped to 0.
        Date oldDate = StringToDate(oldDateTime);
        Date checkDate = StringToDate(checkDateTime);
        if (oldDate.getTime() > checkDate.getTime()) {
            return -1;
        } else if (oldDate.getTime() == checkDate.getTime()) {
            return 0;
        }
        return 1;
    }

    /**
     * 获取指定的月份有多少天
     */
    public static int getDayCount(int year, int month) {
        // month is 1-based and is turned into Calendar's 0-based MONTH below: year 2000 with month
        // 2 sets MONTH 1 and returns 29.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.YEAR, year);
        // the first of the month, so a day past the month's end does not roll it into the next
        now.set(Calendar.DATE, 1);
        now.set(Calendar.MONTH, month - 1);
        return now.getActualMaximum(Calendar.DATE);
    }

    /**
     * 获取 天时分 总分钟数
     */
    public static int getMinutes(int day, int hour, int minute) {
        // Each part is added only when it is positive, so negative values are ignored rather than
        // subtracted: (1, 2, 30) gives 1440 + 120 + 30 = 1590, and (0, 1, -5) gives 60.
        int minutes = 0;
        if (day > 0) {
            minutes += (day * 24 * 60);
        }
        if (hour > 0) {
            minutes += (hour * 60);
        }
        if (minute > 0) {
            minutes += minute;
        }
        return minutes;
    }

}
