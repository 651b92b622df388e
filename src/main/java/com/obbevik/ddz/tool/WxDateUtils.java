/*
 * Turns epoch-millisecond timestamps and "yyyy-MM-dd HH:mm..." strings into Chinese display text
 * for chat lists, message details, feed posts, payment messages and red-packet lists, mostly
 * through blankj TimeUtils.millis2String. The relative formatters read the current clock and
 * compare the timestamp against local midnight from getDateToTime, then choose a clock time, "昨天",
 * a weekday name, a month-day or a full date. formatByMillis splits a timestamp into year, month,
 * day, hour and minute, and the getWx* wrappers pass those numbers to the getPickDateTime-style
 * builders. Other helpers shift timestamps by random or fixed amounts, format durations and map an
 * hour to a day-period word. Every member is static, and the only fields are constant patterns and
 * durations.
 */
package com.obbevik.ddz.tool;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;

import com.blankj.utilcode.util.TimeUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.TimeZone;

public class WxDateUtils {

    private static final String TAG = WxDateUtils.class.getSimpleName();

    /**
     * 今天圈子
     */
    private static final String mTodayCircleDetailsFormat = "HH:mm";
    /**
     * 昨天圈子
     */
    private static final String mOldDayCircleDetailsFormat = "yyyy年M月d日 HH:mm";
    /**
     * 每一个自然天
     */
    private static final String mDataFormat = "yyyy-MM-dd";
    /**
     * 年月日 年月日
     */
    private static final String mYearDataFormat = "yyyy年M月d日";
    /**
     * 语音时长格式
     */
    private static final String mAudioChatFormat = "mm:ss";
    /**
     * 每日话题格式 '月日'
     */
    private static final String mIndexDataFormat = "M月d日";


    /**
     * 完整的时间格式
     */
    private static final String mTimeFormat = "yyyy-MM-dd HH:mm:ss";


    /**
     * 86,400,000 ms. It is an int, so products with it stay int: the week paths multiply it by at
     * most 6, which fits, and the day-of-year path casts to long before multiplying.
     */
    private static final int ONE_DAY = 24 * 60 * 60 * 1000;
    /**
     * 3,600,000 ms and 60,000 ms. These are the bucket limits in getRedPacketTime and the "minutes
     * ago" window in getCircleToDate.
     */
    private static final long ONE_HOUR = 1 * 60 * 60 * 1000;
    private static final long ONE_MINUTE = 1 * 60 * 1000;


    /**
     * Adds a random 30 to 59 whole minutes. nextInt(30) gives 0..29, plus 30 gives 30..59, and
     * times 60,000 gives 1,800,000..3,540,000 ms, which fits in the int product.
     */
    public static long timeCashIntoByGetCash(long time){
        long min = (new Random().nextInt(30) + 30) * 1000 * 60;
        return time + min;
    }



    /**
     * 时间戳转日历时间
     *
     * @param timeStamp 时间戳
     * @param format    时间格式
     * @return
     */
    public static String millisStamp2Date(String timeStamp, String format) {
        // The string must be a decimal count of milliseconds. Non-numeric text throws
        // NumberFormatException from Long.parseLong.
        return TimeUtils.millis2String(Long.parseLong(timeStamp), format);
    }


    /**
     * 时间戳转日历时间
     *
     * @param timeStamp 时间戳
     * @param format    时间格式
     * @return
     */
    public static String millisDelayStamp2Date(String timeStamp, String format) {
        // Same 30..59 minute random offset as timeCashIntoByGetCash, added before formatting. The
        // input is in milliseconds.
        long min = (new Random().nextInt(30) + 30) * 1000 * 60;
        return TimeUtils.millis2String(Long.parseLong(timeStamp) + min, format);
    }

    /**
     * 时间戳转日历时间
     *
     * @param timeStamp 时间戳
     * @param format    时间格式
     * @return
     */
    public static String timeStamp2Date(String timeStamp, String format) {
        // This input is in seconds, so it is scaled by 1000 and then gets a random 0..59 seconds.
        // For example "1700000000" becomes 1,700,000,000,000 ms plus up to 59,000 ms.
        return TimeUtils.millis2String(Long.parseLong(timeStamp) * 1000 + (new Random().nextInt(60) * 1000), format);
    }

    /**
     * Same as millisStamp2Date. The string is read as milliseconds with no offset.
     */
    public static String time2Date(String time, String format) {
        return TimeUtils.millis2String(Long.parseLong(time), format);
    }

    /**
     * Expects "yyyy-MM-dd HH:mm" at fixed positions and strips one leading zero from month and
     * day. For example "2024-03-05 09:07:00" gives "3月5日  09:07" with two spaces. Input shorter
     * than 16 characters throws StringIndexOutOfBoundsException.
     */
    public static String timewithnoseconds(String time) {
        String month = time.substring(5, 7);
        if (month.startsWith("0")) {
            month = month.substring(1);
        }
        String day = time.substring(8, 10);
        if (day.startsWith("0")) {
            day = day.substring(1);
        }
        String intime = time.substring(11, 16);
        time = month + "月" + day + "日" + "  " + intime;
        return time;
    }

    public static String timewithnohour(String time) {
        // Hour and day come from fixed offsets 11-13 and 8-10, so the input must use the same
        // layout as timewithnoseconds. Non-digit text there throws NumberFormatException.
        String hour = time.substring(11, 13);
        String day1 = time.substring(8, 10);
        int day = Integer.parseInt(day1);
        // From hour 16 on, the date moves to the next day, and the calendar rolls the month and
        // year over: "2024-01-31 16:00" gives "2024-02-01". Before hour 16 only the first 10
        // characters are kept.
        if (Integer.parseInt(hour) >= 16) {
            day += 1;
            // GregorianCalendar months are zero-based, hence the -1. The calendar is lenient, so a
            // day of 32 rolls into the next month rather than failing.
            GregorianCalendar next = new GregorianCalendar(Integer.parseInt(time.substring(0, 4)), Integer.parseInt(time.substring(5, 7)) - 1, day);
            time = new SimpleDateFormat("yyyy-MM-dd").format(next.getTime());

        } else {
            time = time.substring(0, 10);
        }
        return time;
    }

    /**
     * 时间戳转日历时间
     *
     * @param timeStamp 时间戳
     * @param format    时间格式
     * @return
     */
    public static String timeDelayStamp2Date(String timeStamp, String format) {
        // Input in seconds, shifted later by a random 30..59 minutes plus 0..59 seconds. The
        // result lands between 30 minutes and 59 minutes 59 seconds after the stamp.
        long min = (new Random().nextInt(30) + 30) * 1000 * 60;
        return TimeUtils.millis2String(Long.parseLong(timeStamp) * 1000 + min + (new Random().nextInt(60) * 1000), format);
    }

    /**
     * 时间戳转日历时间
     *
     * @param timeStamp 时间戳
     * @param format    时间格式
     * @return
     */
    public static String timeAdvanceStamp2Date(String timeStamp, String format) {
        // The minutes are subtracted and the seconds added. The net shift is earlier by between 29
        // minutes 1 second (30 min minus 59 s) and 59 minutes (59 min minus 0 s).
        long min = (new Random().nextInt(30) + 30) * 1000 * 60;
        return TimeUtils.millis2String(Long.parseLong(timeStamp) * 1000 - min + (new Random().nextInt(60) * 1000), format);
    }

    /**
     * 获取微信发送的时间格式
     *
     * @param millisTime
     * @return
     */
    public static String getWxPickDateTime(Context context, long millisTime, int type) {
        // Each getter reformats the same millis, so the five fields agree with one another. They
        // are then judged against today's date by getPickDateTime.
        return getPickDateTime(context,
                getYearByMillis(millisTime),
                getMouthByMillis(millisTime),
                getDayLayByMillis(millisTime),
                getHourByMillis(millisTime),
                getMinsByMillis(millisTime),
                type);
    }

    /**
     * 获取红包接收的时间 MdH:mm
     *
     * @param millisTime
     * @return
     */
    public static String getWxRedPacketPickDateTime(Context context, long millisTime, int type) {
        // No year is passed here. The red-packet builder compares only month and day.
        return getPickDateTimeOfRedPacketByUser(context,
                getMouthByMillis(millisTime),
                getDayLayByMillis(millisTime),
                getHourByMillis(millisTime),
                getMinsByMillis(millisTime),
                type);
    }


    /**
     * 从时间毫秒值中获取出年
     *
     * @param millis
     * @return
     */
    public static int getYearByMillis(long millis) {
        // formatByMillis index 0 holds the four-digit year. The siblings read index 1 for the
        // 1-based month, 2 for the day, 3 for the 0..23 hour and 4 for the minute.
        int array[] = formatByMillis(millis);
        return array[0];
    }

    /**
     * 从时间毫秒值中获取出月
     *
     * @param millis
     * @return
     */
    public static int getMouthByMillis(long millis) {
        int array[] = formatByMillis(millis);
        return array[1];
    }

    /**
     * 从时间毫秒值中获取出日
     *
     * @param millis
     * @return
     */
    public static int getDayLayByMillis(long millis) {
        int array[] = formatByMillis(millis);
        return array[2];
    }

    /**
     * 从时间毫秒值中获取出小时
     *
     * @param millis
     * @return
     */
    private static int getHourByMillis(long millis) {
        int array[] = formatByMillis(millis);
        return array[3];
    }

    /**
     * 从时间毫秒值中获取出分钟
     *
     * @param millis
     * @return
     */
    private static int getMinsByMillis(long millis) {
        int array[] = formatByMillis(millis);
        return array[4];
    }

    /**
     * 从毫秒值转化成对应的数组
     *
     * @param millis
     * @return
     */
    private static int[] formatByMillis(long millis) {

        // Every field is separated by "-", so the split yields exactly five numeric parts. For
        // example "2024-03-05-09-07" becomes [2024, 3, 5, 9, 7], and parseInt drops the leading
        // zeros.
        String str = TimeUtils.millis2String(millis, "yyyy-MM-dd-HH-mm");
        String[] strTimes = str.split("-");
        int array[] = new int[strTimes.length];
        for (int i = 0; i < strTimes.length; i++) {
            array[i] = Integer.parseInt(strTimes[i]);
        }

        return array;
    }


    /**
     * 获取选择好的时间
     *
     * @param
     * @return 时间显示文本
     */
    public static String getPickDateTime(Context context,int year, int month, int day, int hour, int minute, int type) {

        String str = "";
        DecimalFormat df = new DecimalFormat("00");
        // Each call reads the current clock, so the same arguments can give different text on
        // different days.
        Calendar c = Calendar.getInstance();
        int nowYear = c.get(Calendar.YEAR);
        int nowMonth = c.get(Calendar.MONTH) + 1;
        int nowDay = c.get(Calendar.DAY_OF_MONTH);
        // Only the day-of-month numbers are subtracted. An earlier month or year has already
        // returned by the time detDay is used. For example today the 20th and day 17 give 3.
        int detDay = nowDay - day;
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so nowWeek is 0 for Sunday through
        // 6 for Saturday. The weekday tables below are keyed on that value.
        int nowWeek = c.get(Calendar.DAY_OF_WEEK) - 1;

        // The device's 24-hour setting picks the branch. In 24-hour mode today shows bare HH:mm
        // and weekday labels carry no clock. The 12-hour branch adds a period word and appends the
        // clock after weekday labels.
        if (DateFormat.is24HourFormat(context)) {

            // An earlier year shows the full date with no trailing space. An earlier month of this
            // year shows month and day with a trailing space.
            if (nowYear > year) {
                return year + "年" + month + "月" + day + "日";
            } else {

                if (nowMonth > month) {
                    return month + "月" + day + "日" + " ";
                } else {

                    // detDay 0 shows the padded clock and 1 shows "昨天". For 2..6 a weekday label
                    // appears only while the message day is still in the current Monday-based
                    // week, meaning nowWeek minus detDay is at least 1 with Sunday counted as 7,
                    // and the label is that difference. Otherwise it shows month-day.
                    switch (detDay) {
                        case 0:// 今天
                            str = df.format(hour) + ":" + df.format(minute);
                            break;
                        case 1:// 昨天
                            str = "昨天" + " ";
                            break;
                        case 2:
                            // detDay 2: Wednesday (3) gives Monday and Sunday (7) gives Friday.
                            // Monday and Tuesday reach back into last week, so they show the date.
                            switch (nowWeek) {
                                case 0:
                                    str = "周五" + " ";
                                    break;
                                case 1:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 2:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 3:
                                    str = "周一" + " ";
                                    break;
                                case 4:
                                    str = "周二" + " ";
                                    break;
                                case 5:
                                    str = "周三" + " ";
                                    break;
                                case 6:
                                    str = "周四" + " ";
                                    break;
                            }
                            break;
                        case 3:
                            // detDay 3: Thursday (4) minus 3 gives Monday and Sunday gives
                            // Thursday. Monday through Wednesday fall in the previous week.
                            switch (nowWeek) {
                                case 0:
                                    str = "周四" + " ";
                                    break;
                                case 1:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 2:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 3:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 4:
                                    str = "周一" + " ";
                                    break;
                                case 5:
                                    str = "周二" + " ";
                                    break;
                                case 6:
                                    str = "周三" + " ";
                                    break;
                            }
                            break;
                        case 4:
                            // detDay 4: only Friday, Saturday and Sunday keep a weekday label, for
                            // example Saturday (6) minus 4 gives Tuesday.
                            switch (nowWeek) {
                                case 0:
                                    str = "周三" + " ";
                                    break;
                                case 1:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 2:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 3:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 4:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 5:
                                    str = "周一" + " ";
                                    break;
                                case 6:
                                    str = "周二" + " ";
                                    break;
                            }
                            break;
                        case 5:
                            // detDay 5: only Saturday (which gives Monday) and Sunday (which gives
                            // Tuesday) stay within the week.
                            switch (nowWeek) {
                                case 0:
                                    str = "周二" + " ";
                                    break;
                                case 1:
                                    str = month + "月" + day + "日 " ;
                                    break;
                                case 2:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 3:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 4:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 5:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 6:
                                    str = "周一" + " ";
                                    break;
                            }
                            break;
                        case 6:
                            // detDay 6: only Sunday reaches back to Monday of the same week. Every
                            // other weekday shows the date.
                            switch (nowWeek) {
                                case 0:
                                    str = "周一" + " ";
                                    break;
                                case 1:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 2:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 3:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 4:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 5:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 6:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                            }
                            break;
                        // Seven or more days back, or a negative difference, falls to the plain
                        // month-day text.
                        default:
                            str = month + "月" + day + "日" + " ";
                            break;
                    }

                    return str;

                }
            }
        } else {

            // Same year and month cut-offs as the 24-hour branch. They return before the 12-hour
            // clock text is built.
            if (nowYear > year) {
                return year + "年" + month + "月" + day + "日";
            } else {

                if (nowMonth > month) {
                    return month + "月" + day + "日" + " ";
                } else {
                    String timer = "";
                    // type 1 takes its period word from getPeriod, which has "中午" for hour 12;
                    // other types use getAliPerios. Hours above 12 drop by 12, while 12 and 0 stay
                    // as they are. type 1 prints the hour unpadded ("下午3:07"), while other types
                    // keep two digits for hours up to 12 ("上午09:07").
                    if (type == 1) {//微信
                        timer = getPeriod(hour) + (Integer.parseInt(df.format(hour)) > 12 ?
                                String.valueOf(Integer.parseInt(df.format(hour)) - 12) : String.valueOf(Integer.parseInt(df.format(hour)))) + ":" + df.format(minute);
                    } else {//支付宝
                        timer = getAliPerios(hour) + (Integer.parseInt(df.format(hour)) > 12 ? String.valueOf(Integer.parseInt(df.format(hour)) - 12) : df.format(hour)) + ":" + df.format(minute);
                    }
                    // Same detDay and weekday table as the 24-hour branch, but weekday labels here
                    // are followed by the clock text. "昨天" and the dates are not.
                    switch (detDay) {
                        case 0:// 今天
                            str = timer;
                            break;
                        case 1:// 昨天
                            str = "昨天" + " ";
                            break;
                        case 2:
                            switch (nowWeek) {
                                case 0:
                                    str = "周五" + " " + timer;
                                    break;
                                case 1:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 2:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 3:
                                    str = "周一" + " " + timer;
                                    break;
                                case 4:
                                    str = "周二" + " " + timer;
                                    break;
                                case 5:
                                    str = "周三" + " " + timer;
                                    break;
                                case 6:
                                    str = "周四" + " " + timer;
                                    break;
                            }
                            break;
                        case 3:
                            switch (nowWeek) {
                                case 0:
                                    str = "周四" + " " + timer;
                                    break;
                                case 1:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 2:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 3:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 4:
                                    str = "周一" + " " + timer;
                                    break;
                                case 5:
                                    str = "周二" + " " + timer;
                                    break;
                                case 6:
                                    str = "周三" + " " + timer;
                                    break;
                            }
                            break;
                        case 4:
                            switch (nowWeek) {
                                case 0:
                                    str = "周三" + " " + timer;
                                    break;
                                case 1:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 2:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 3:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 4:
                                    str = month + "月" + day + "日" + " ";
                                    break;
                                case 5:
                                    str = "周一" + " " + timer;
                                    break;
                                case 6:
                                    str = "周二" + " " + timer;
                                    break;
                            }
                            break;
                        case 5:
                            switch (nowWeek) {
                                case 0:
                                    str = "周二" + " " + timer;
                                    break;
                                case 1:
                                    str = month + "月" + day + "日 ";
                                    break;
                                case 2:
                                    str = month + "月" + day + "日 ";
                                    break;
                                case 3:
                                    str = month + "月" + day + "日 ";
                                    break;
                                case 4:
                                    str = month + "月" + day + "日 ";
                                    break;
                                case 5:
                                    str = month + "月" + day + "日 ";
                                    break;
                                case 6:
                                    str = "周一" + " " + timer;
                                    break;
                            }
                            break;
                        case 6:
                            switch (nowWeek) {
                                case 0:
                                    str = "周一" + " " + timer;
                                    break;
                                case 1:
                                    str = month + "月" + day + "日 ";
                                    break;
                                case 2:
                                    str = month + "月" + day + "日 ";
                                    break;
                                case 3:
                                    str = month + "月" + day + "日 ";
                                    break;
                                case 4:
                                    str = month + "月" + day + "日 ";
                                    break;
                                case 5:
                                    str = month + "月" + day + "日 ";
                                    break;
                                case 6:
                                    str = month + "月" + day + "日 ";
                                    break;
                            }
                            break;
                        default:
                            str = month + "月" + day + "日" + " ";
                            break;
                    }

                    return str;

                }
            }


        }
    }

    public static String getPickDateTimeOfRedPacketByUser(Context context, int month, int day, int hour, int minute, int type) {
        // Only month and day are compared with today, so the same month-day in any year counts as
        // today. Example: month 3, day 5, 09:07 on another day gives "3月5日  09:07" with two
        // spaces.
        String str = "";
        DecimalFormat df = new DecimalFormat("00");
        Calendar c = Calendar.getInstance();
        int nowDay = c.get(Calendar.DAY_OF_MONTH);
        int nowMonth = c.get(Calendar.MONTH) + 1;

        if (nowDay == day && nowMonth == month) {
            str = df.format(hour) + ":" + df.format(minute);
        } else {
            str = month + "月" + day + "日  " + df.format(hour) + ":" + df.format(minute);
        }
        return str;
    }

    /**
     * 获取微信显示的支付时间
     *
     * @param millis
     * @return
     */
    public static String getWxPayMsg(Context context, long millis) {
        // The five fields again come from separate formatByMillis calls on the same millis. The
        // year decides whether it is printed.
        return getPickDateTimeOfPayMsg(context,
                getYearByMillis(millis),
                getMouthByMillis(millis),
                getDayLayByMillis(millis),
                getHourByMillis(millis),
                getMinsByMillis(millis));
    }


    /**
     * 获取支付消息的时间显示
     *
     * @param hour
     * @return 时间显示文本
     */
    public static String getPickDateTimeOfPayMsg(Context context, int year, int month, int day, int hour, int minute) {
        String str = "";
        DecimalFormat df = new DecimalFormat("00");
        Calendar c = Calendar.getInstance();
        int nowYear = c.get(Calendar.YEAR);
        int nowDay = c.get(Calendar.DAY_OF_MONTH);
        int nowMonth = c.get(Calendar.MONTH);

        // The year appears only when it is earlier than the current year. The time is always
        // two-digit HH:mm after two spaces, for example "3月5日  09:07".
        if (nowYear > year) {
            str = year + "年" + month + "月" + day + "日" + "  " + df.format(hour) + ":" + df.format(minute);
        } else {
            str = month + "月" + day + "日" + "  " + df.format(hour) + ":" + df.format(minute);
        }

        return str;
    }


    /**
     * 获取聊天的时间显示样式
     */
    public static String getChatMillisToDate(Context context, long millis) throws ParseException {
        // Uses the current time as the reference date for the full ladder below.
        long currentTimeMillis = System.currentTimeMillis();
        return getChatMillisToDate(context, millis, new Date(currentTimeMillis));
    }

    /**
     * Chat Mills millis to details
     *
     * @param millis
     * @return
     * @throws ParseException
     */
    public static String getChatMillisToDate(Context context, long millis, Date commimentDate) throws ParseException {

        // The checks run in a fixed order and each returns early: today, another year, yesterday,
        // this week, then older. Moving the year check after the yesterday check would change what
        // a message from the last day of the previous year shows.
        String dateStr = "";

        //日历时间大于当前的时间
        if (millis > getDateToTime(commimentDate)) {
            dateStr = getRelTime(context, millis);
            return dateStr;
        }

        //日历不是当今的年
        if (!isYear(millis)) {
            dateStr = millisecondToDate(millis, "yyyy年M月d日 ") + getRelTime(context, millis);
            return dateStr;
        }

        //日历是昨天之内
        if (millis + ONE_DAY >= getDateToTime(commimentDate)) {
            dateStr = "昨天 " + getRelTime(context, millis);
            return dateStr;
        }

        //日历是一个星期之内
        if (millis + (getWeekDifferDate(commimentDate) * ONE_DAY) >= getDateToTime(commimentDate)) {
            dateStr = getWeekDate(new Date(millis)) + " " + getRelTime(context, millis);
            return dateStr;
        }
        String descriptionTime = getDescriptionTime(millis);//上午

        // Older messages show month-day, the period word and a forced 24-hour clock. For example a
        // 15:07 message gives "3月5日 下午15:07".
        dateStr = millisecondToDate(millis, mIndexDataFormat) + " " + descriptionTime + getRelTime(true, context, millis);

        return dateStr;
    }


    /**
     * @param context
     * @param millis
     * @return
     * @throws ParseException
     */
    public static String getMillisToDate(Context context, long millis) throws ParseException {
        // Reference date is now, as in getChatMillisToDate.
        long currentTimeMillis = System.currentTimeMillis();
        return getMillisToDate(context, millis, new Date(currentTimeMillis));
    }

    /**
     * 获取时间显示样式 自然天 7天以内 7天之前 一年之间 一年之前
     */
    public static String getMillisToDate(Context context, long millis, Date commimentDate) throws ParseException {

        // Same midnight-based ladder as getChatMillisToDate but without the separate year check
        // and without clock text except for today. The result is the clock, "昨天", a weekday,
        // "M月d日", or "yyyy年M月d日".
        String dateStr = "";
        if (millis > getDateToTime(commimentDate)) {
            dateStr = getRelTime(context, millis);
        } else if ((millis + ONE_DAY) >= getDateToTime(commimentDate)) {
            dateStr = "昨天";
        } else if (millis + (getWeekDifferDate(commimentDate) * ONE_DAY) >= getDateToTime(commimentDate)) {
            dateStr = getWeekDate(new Date(millis));
        } else if (millis + ((long) (getYearDifferDate(commimentDate) - 1) * ONE_DAY) >= getDateToTime(commimentDate)) {
            // The day of the year counts today, so one day less reaches back to 1 January.
            dateStr = TimeUtils.millis2String(millis, mIndexDataFormat);
        } else {
            // Anything before 1 January of the reference year lands here with the year shown.
            dateStr = TimeUtils.millis2String(millis, mYearDataFormat);
        }

        return dateStr;


    }


    /**
     * 时间戳
     *
     * @param millis
     * @return
     */
    public static String millisecondToDate(long millis, String format) {
        // Thin wrapper kept so callers can format with any pattern string.
        return TimeUtils.millis2String(millis, format);
    }

    /**
     * 统一自然天
     *
     * @param date 上个月、 这个月、的自然天
     * @return
     */
    public static long getDateToTime(Date date) {

        // The round trip through "yyyy-MM-dd" drops the time of day. The result is the millis of
        // that date's midnight as TimeUtils parses it.
        String dateStr = TimeUtils.date2String(date, mDataFormat);

        return TimeUtils.string2Millis(dateStr, mDataFormat);
    }


    /**
     * @param date
     * @return 获取星期几
     */
    public static String getWeekDate(Date date) {
        int dayOfWeek = 0;
        // Indexed by DAY_OF_WEEK minus 1, so index 0 is Sunday. The labels match those hard-coded
        // in getPickDateTime.
        String[] weeks = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTime(date);
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return weeks[dayOfWeek];
    }


    /**
     * 本周已经经过的天数（从周一算起）
     *
     * @param date
     * @return
     */
    public static int getWeekDifferDate(Date date) {
        // Maps Sunday (0) to 6 and Monday (1) to 0 up to Saturday (6) to 5. That is the number of
        // days since Monday, so weeks start on Monday.
        int[] DateDifferWeeks = {6, 0, 1, 2, 3, 4, 5};
        int dayOfWeek = 0;

        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTime(date);
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return DateDifferWeeks[dayOfWeek];
    }

    /**
     * 获取今年已经经过的天数
     *
     * @param date
     * @return
     */
    public static int getYearDifferDate(Date date) {
        int dayOfYear = 0;

        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTime(date);
        // DAY_OF_YEAR is 1 on 1 January, which is why getMillisToDate subtracts one before scaling
        // to days.
        dayOfYear = cal.get(Calendar.DAY_OF_YEAR);

        return dayOfYear;
    }


    public static String getRelTime(Context context, long millis) {
        // false means the result follows the device's 12/24-hour setting rather than forcing
        // HH:mm.
        return getRelTime(false, context, millis);
    }


    /**
     * 获取时分显示
     *
     * @param millis
     * @return
     */
    public static String getRelTime(boolean isDate, Context context, long millis) {

        // A zero timestamp yields an empty string instead of an epoch time.
        if (millis == 0)
            return "";


        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        DecimalFormat df = new DecimalFormat("00");

        Calendar c = Calendar.getInstance();

        c.setTimeInMillis(millis);

        // In 12-hour form only the minute is padded. Hours above 12 drop by 12, while 12 stays
        // "中午12" and 0 stays "凌晨0". For example 15:07 gives "下午3:07".
        int hour = c.get(Calendar.HOUR_OF_DAY);

        if (isDate) {
            return sdf.format(c.getTime());
        }
        // Has the system set 24 hours?
        return DateFormat.is24HourFormat(context) ? sdf.format(c.getTime()) : getPeriod(hour) + (hour > 12 ? (hour - 12) : hour) + ":" + df.format(c.get(Calendar.MINUTE));
    }

    public static String getDescriptionTime(long millis) {

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Reads the hour in the default zone and maps it with getPeriod, so hour 12 gives "中午".
        int hour = c.get(Calendar.HOUR_OF_DAY);

        return getPeriod(hour);

    }



    /**
     * 获取圈子详情的时间
     *
     * @param millis
     * @return
     */
    public static String getCircleDetailsToDate(long millis) throws ParseException {
        // The current time is the reference, and the ParseException clause is never raised by the
        // private overload.
        long currentTimeMillis = System.currentTimeMillis();
        return getCircleDetailsToDate(millis, new Date(currentTimeMillis));
    }

    private static String getCircleDetailsToDate(long millis, Date commimentDate) {
        String dateStr = "";

        // Today shows HH:mm, yesterday shows "昨天 HH:mm", and anything older shows "yyyy年M月d日
        // HH:mm". All three use the same midnight boundary as the chat formatters.
        if (millis > getDateToTime(commimentDate)) {
            dateStr = TimeUtils.millis2String(millis, mTodayCircleDetailsFormat);
        } else if ((millis + ONE_DAY) >= getDateToTime(commimentDate)) {
            dateStr = "昨天" + " " + TimeUtils.millis2String(millis, mTodayCircleDetailsFormat);
        } else {
            dateStr = TimeUtils.millis2String(millis, mOldDayCircleDetailsFormat);
        }

        return dateStr;
    }


    /**
     * 微信圈子的时间大逻辑
     */
    public static String getCircleToDate(long time) throws ParseException {

        long currentTimeMillis = System.currentTimeMillis();
        return getCircleToDate(time, currentTimeMillis, new Date(currentTimeMillis));
    }

    private static String getCircleToDate(long time, long currentTimeMillis, Date commimentDate) throws ParseException {
        String dateStr = "";
        // Within the last hour the result is whole minutes rounded down, with 0 raised to 1. So 30
        // seconds ago gives "1分钟前" and 90 seconds gives "1分钟前".
        if (time + ONE_HOUR > currentTimeMillis) {
            long min = (currentTimeMillis - time) / (1000 * 60);
            min = (min == 0) ? 1 : min;
            dateStr = min + "分钟前";
        } else if (time > getDateToTime(commimentDate)) {
            dateStr = (currentTimeMillis - time) / ONE_HOUR + "小时前";
        } else if (time + ONE_DAY >= getDateToTime(commimentDate)) {
            dateStr = "昨天";
        } else {
            dateStr = (currentTimeMillis - time) / ONE_DAY + "天前";
        }

        return dateStr;
    }


    public static String formatCircleEditTime(long mLong) {
        // Dotted pattern with a 24-hour clock, for example "2024.03.05 09:07".
        return TimeUtils.millis2String(mLong, "yyyy.MM.dd HH:mm");
    }




    public static String getRedPacketTime(Long timeSpanStart, Long timeSpanEnd) {
        // Both Long arguments are unboxed here, so a null throws NullPointerException. The
        // difference is in milliseconds, end minus start.
        long quot = timeSpanEnd - timeSpanStart;
        long min;
        // Under a minute gives truncated seconds (59,999 ms gives "59秒"). Under an hour gives
        // minutes and under a day gives hours, each truncated. A day or more always gives the
        // fixed "23小时".
        if (quot < ONE_MINUTE) {
            min = quot / 1000;
            return min + "秒";
        } else if (quot >= ONE_MINUTE && quot < ONE_HOUR) {
            min = quot / 1000 / 60;
            min = (min == 0) ? 1 : min;
            return min + "分钟";
        } else if (quot >= ONE_HOUR && quot < ONE_DAY) {
            min = quot / 1000 / 60 / 60;
            min = (min == 0) ? 1 : min;
            return min + "小时";
        } else {
            return "23小时";
        }
    }


    /**
     * 获取对应聊天语音的时间间隔
     *
     * @param time
     * @return
     */
    public static String getAudioChatTime(long time) {
        // Formats a duration through the "mm:ss" clock pattern. Hours are not shown, so the
        // minutes wrap every 60: 125,000 ms gives "02:05".
        return TimeUtils.millis2String(time, mAudioChatFormat);
    }

    /**
     * 语音录制的时候长度显示
     *
     * @param ui_len      长度
     * @param stringWidth 单位宽度
     * @return
     */
    public static int getChatVoiceLength(int ui_len, int stringWidth) {
        // rest is the last decimal digit of ui_len. Below 10 the result grows by one stringWidth
        // per step from (rest - 2). From 10 to 59 it grows by one width per ten. 60 to 69 fixes it
        // at 204, and 70 or more keeps the starting 80. With stringWidth 10, 5 gives 110 and 25
        // gives 170.
        int rest = ui_len % 10;
        int voicelength = 80;
        switch (ui_len / 10) {
            case 0:
                voicelength = (rest - 2) * stringWidth + 80;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                voicelength = (7 + ui_len / 10) * stringWidth + 80;
                break;
            case 6:
                voicelength = 204;
                break;
        }

        // Values of 0 and 1, and negatives, would come out under 80 from the (rest - 2) term, so
        // 80 is the floor.
        if (voicelength < 80) {
            voicelength = 80;
        }
        return voicelength;
    }



    /**
     * Is it currently a year?
     *
     * @param millis
     * @return
     */
    public static boolean isYear(Long millis) {
        // The Long is unboxed, so null throws NullPointerException. android.text.format.Time reads
        // the year in the default zone, and the same object is reused for the current time.
        Time t = new Time();
        t.set(millis);
        int t1 = t.year;
        long currentTimeMillis = System.currentTimeMillis();
        t.set(currentTimeMillis);
        int t2 = t.year;
        return t2 == t1;
    }

    /**
     * Is this month?
     *
     * @param millis
     * @return
     */
    public static boolean isThisMonth(Long millis) {

        // Comparing "yyyy-MM" strings means both the year and the month must match.
        return isThisTime(millis, "yyyy-MM");
    }

    /**
     * 是否是这个时间
     *
     * @param time
     * @param format
     * @return
     */
    public static boolean isThisTime(long time, String format) {
        // The pattern sets the granularity, for example "yyyy-MM-dd" tests the same calendar day.
        // TextUtils.equals also treats two nulls as equal.
        String string1 = TimeUtils.millis2String(System.currentTimeMillis(), format);
        String string2 = TimeUtils.millis2String(time, format);
        return TextUtils.equals(string1, string2);
    }


    public static boolean isBeforeThreeDay(Long timeStamp) {
        // 259,200,000 ms, computed in int, which fits. The check is inclusive, so a stamp exactly
        // three days old counts.
        long threeDaysMills = 3 * 24 * 60 * 60 * 1000;
        long threeDayStamp = Long.valueOf(System.currentTimeMillis()) - threeDaysMills;
        return timeStamp <= threeDayStamp;
    }

    /**
     * 获取当前时间距离次日零点还有多少毫秒
     *
     * @return
     */
    public static Long getMilliSecondsRemain() {
        Calendar cal = Calendar.getInstance();
        long currentTimeMills = cal.getTimeInMillis();
        // Day plus one relies on the lenient calendar, so the last day of a month rolls to the 1st
        // of the next. The result is the millis until the next local midnight, for example
        // 1,800,000 at 23:30 on a normal day.
        GregorianCalendar gc = new GregorianCalendar(
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH) + 1,
                0,
                0,
                0);
        long nextDayTimeMills = gc.getTimeInMillis();
        return (nextDayTimeMills - currentTimeMills);
    }

    public static String formatWXDuration(long duration) {

        try {
            // The duration goes through a clock-time pattern, so it wraps at 24 hours. Hours are
            // folded into minutes: formatted text "01:02:05" becomes 62:05, and "00:02:05" becomes
            // 02:05. The pattern reads UTC, so the device's zone adds no hours.
            SimpleDateFormat durationFormat = new SimpleDateFormat("HH:mm:ss");
            durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Uses the TimeUtils overload that takes a DateFormat, so the UTC zone set above
            // applies.
            String strDurationSource = TimeUtils.millis2String(duration, durationFormat);
            String[] strdur = strDurationSource.split(":");
            int nDuration = Integer.parseInt(strdur[0]) * 60 + Integer.parseInt(strdur[1]);

            // Totals of 9 or less get a leading zero so the minute part is at least two digits,
            // for example 2 gives "02:05".
            if (nDuration > 9) {
                return nDuration + ":" + strdur[2];
            } else {
                return "0" + nDuration + ":" + strdur[2];
            }

        } catch (Exception e) {
            // Any failure while formatting or parsing falls back to "00:00".
            return "00:00";
        }

    }


    public static String getAliPerios(int hour) {


        String daticesString;
        // Four periods with boundaries at 6, 12 and 18, and no noon word, so hour 12 gives "下午".
        if (hour < 6) {
            daticesString = "凌晨";
        } else if (hour < 12) {
            daticesString = "上午";
        } else if (hour < 18) {
            daticesString = "下午";
        } else {
            daticesString = "晚上";
        }
        return daticesString;
    }


    public static String getPeriod(int hour) {
        String daticesString;
        // Same as getAliPerios except that hour 12 alone gives "中午". 13 to 17 give "下午".
        if (hour < 6) {
            daticesString = "凌晨";
        } else if (hour < 12) {
            daticesString = "上午";
        } else if (hour < 13) {
            daticesString = "中午";
        } else if (hour < 18) {
            daticesString = "下午";
        } else {
            daticesString = "晚上";
        }
        return daticesString;
    }

    public static long timeAddByOneHundredTwenty(long time){
        // Adds 7,200,000 ms (two hours). The int product 120*60*1000 fits before widening to long.
        return time + 120*60*1000;
    }

}
