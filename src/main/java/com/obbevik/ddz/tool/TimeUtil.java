/*
 * Date and duration helpers: day checks against the current clock, conversions between strings and
 * milliseconds, and minute or day-clock text formatting. IsYesterday parses through getDateFormat,
 * which keeps one yyyy-MM-dd formatter per thread. The other formatting methods create their own
 * SimpleDateFormat on each call.
 */
package com.obbevik.ddz.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /**
     * Holds one formatter per thread because SimpleDateFormat keeps mutable parse state and cannot
     * be shared safely across threads.
     */
    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();

    /**
     * 判断一个时间是不是昨天
     * 返回true则是昨天，否则false
     * @param date 格式必须是 yyyy-MM-dd
     */
    public static boolean IsYesterday(String date) throws ParseException {

        // c is yesterday, so 31 December counts on 1 January.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis()));
        c.add(Calendar.DATE, -1);

        Calendar c2 = Calendar.getInstance();
        // Throws ParseException for text that does not match yyyy-MM-dd; the parsed time is that
        // day's midnight.
        c2.setTime(getDateFormat().parse(date));

        // Checking the year first stops a day-of-year number from matching the same number in a
        // different year.
        if (c2.get(Calendar.YEAR) != c.get(Calendar.YEAR)) {
            return false;
        }

        // Example: today is day 60, yesterday day 59, and date is day 59, giving 0, so yesterday.
        int diffDays = c2.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
        if (diffDays == 0) {
            return true;
        }

        return false;
    }

    public static SimpleDateFormat getDateFormat() {
        if (null == DateLocal.get()) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return DateLocal.get();
    }

    /**
     * 比较时间戳与当前时间的日号
     * @param longtime 时间戳 单位毫秒
     * @return 非相邻年份且日号相同时为 true，否则 false
     */
    public static Boolean getDateToString(long longtime) {
        //把得到的时间戳 转换出年
        Date d = new Date(longtime);
        // Year and day-of-month are read as text in the default time zone and then parsed to int.
        SimpleDateFormat sf1 = new SimpleDateFormat("yyyy");
        String year = sf1.format(d);
        int Intyear= Integer.valueOf(year);
        //获取时间戳对应的是几号，月份我们就不看了
        SimpleDateFormat sf2 = new SimpleDateFormat("d");
        String day2 = sf2.format(d);

        //得到本地系统的现在是哪一年
        Date d2 = new Date(System.currentTimeMillis());
        SimpleDateFormat sf1D = new SimpleDateFormat("yyyy");
        String yearD = sf1D.format(d2);
        int Localyear = Integer.valueOf(yearD);
        //获取本地系统得到的是几号
        SimpleDateFormat sf2D = new SimpleDateFormat("d");
        String daysD = sf2D.format(d2);


        if((Localyear-Intyear)==1){
            //看有没有跨年的情况
            if(Integer.valueOf(daysD)==1){//如果本地是1号，再判断时间戳所在年份有多少天
                if(Integer.valueOf(day2)==(Intyear % 400 == 0||(Intyear % 4 == 0 && Intyear % 100 != 0)?366:365)){
                    return false;
                }else{
                    return false;
                }
            }else{
                return false;
            }
        }else{
            //本地系统的日号减去时间戳的日号
            int cha=Integer.valueOf(daysD)-Integer.valueOf(day2);
            if(cha==1){
                return false;
            }else {
                if(cha==0){
                    return true;
                }else {
                    return false;
                }
            }

        }
    }



    /**
     * 将若干格式的时间转换为毫秒时间戳
     */
    public static Long stringToDate(String stringTime, String fromat) throws ParseException {
        // Parses with the caller's pattern in the default locale and time zone and returns epoch
        // milliseconds; text that does not match throws ParseException.
        SimpleDateFormat sdf = new SimpleDateFormat(fromat);
        java.util.Date date = sdf.parse(stringTime);
        return date.getTime();
    }

    /**
     * @param ms 时间戳
     */
    public static String getTime(Long ms) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        // DateFormat.format accepts a Number as epoch milliseconds, so the Long is formatted
        // directly.
        return formatter.format(ms);
    }

    /**
     * @param dateTime 时长
     */
    public static String timeParse(long dateTime) {

        // Example: 125600 ms gives minute 2 and a 5.6 second remainder, which rounds to 6, giving
        // "02:06"; 119600 ms rounds 59.6 to 60 and carries over to "02:00".
        long minute = dateTime / 60000;
        float second = (dateTime % 60000) / 1000.00f;

        long second1 = Math.round(second);
        // A remainder that rounds up to a full minute carries into the minutes.
        if (second1 == 60) {
            minute++;
            second1 = 0;
        }
        String Mit = "" + minute;
        String Sec = "" + second1;
        if (minute < 10) {
            Mit = "" + 0 + minute;
        }
        if (second1 < 10) {
            Sec = "" + 0 + second1;
        }
        return Mit + ":" + Sec;
    }

    /**
     * 传入创建时间
     * @param createTime 创建时间
     */
    public static long getDataMillis(long createTime) {
        // createTime is in seconds and is scaled to milliseconds before now is subtracted, so the
        // result is positive for a future moment and negative for a past one.
        return (createTime * 1000 - System.currentTimeMillis());
    }

    /**
     * 将时长格式化为 天 时:分:秒
     */
    public static String formatDuringSeconds(long mss) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //用户指定的时间毫秒数
        long Date2 = mss;

        // Hours, minutes and seconds are what is left of the day, the hour and the minute.
        long days = Date2 / (1000 * 60 * 60 * 24);
        // Example: 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, printed as "1天 1:1:1"
        // with no zero padding; 3661000 ms has no full day and prints "1:1:1".
        long hours = (Date2 % (1000 * 60 * 60 * 24)) / (60 * 60 * 1000);
        long minutes = (Date2 % (60 * 60 * 1000)) / (60 * 1000);
        long seconds = (Date2 % (60 * 1000)) / 1000;



        if (days<=0){
            return hours + ":" + minutes + ":" + seconds;
        }

        return days + "天 " + hours + ":" + minutes + ":" + seconds;
    }

}
