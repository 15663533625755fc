/*
 * Converts between date strings and Date objects and turns pairs of times into Chinese-labelled
 * duration text. parse and format wrap SimpleDateFormat. getDurationText builds on parse,
 * getMonthsBetween and isLastDayOfMonth to count calendar months and leftover days. getTimeDiff
 * uses divide to show hours with one decimal place, and getHoldTimeText splits a millisecond gap
 * into days, hours and minutes. Each call creates its own SimpleDateFormat, so no formatter state
 * is shared between calls.
 */
package feezu.wcz_lib.util;

import android.annotation.SuppressLint;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	@SuppressLint("SimpleDateFormat")
    public static Date parse(String strDate, String pattern) {
        // Stays null for empty input or any parse failure; the exception is only printed.
        Date date = null;
        if (!StringUtil.isEmpty(strDate)) {
            SimpleDateFormat df;
            try {
                df = new SimpleDateFormat(pattern);
                date = df.parse(strDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return date;
    }
    @SuppressLint("SimpleDateFormat")
    public static String format(Date date, String pattern) {
        // A null date gives an empty string.
        String returnValue = "";
        if (date != null) {
            SimpleDateFormat df = new SimpleDateFormat(pattern);
            returnValue = df.format(date);
        }
        return returnValue;
    }
    /**
     * Parses both times with formatStr, and if either parse fails diff stays 0. For 10:00 to
     * 12:45, tag H gives 2, M gives 165, S gives 9900 and an unknown tag gives 2小时. Tag D gives
     * 2.8小时, because 45/60 = 0.75 rounds half-up to 0.8.
     */
    public static String getTimeDiff(String start, String end, String formatStr,String tag) {
        String diffs="";
        SimpleDateFormat sd = new SimpleDateFormat(formatStr);
        long millisPerDay = 1000 * 24 * 60 * 60;
        long millisPerHour = 1000 * 60 * 60;
        long millisPerMinute = 1000 * 60;
        long millisPerSecond = 1000;
        long diff = 0;
        try {
            diff = sd.parse(end).getTime() - sd.parse(start).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long day = diff / millisPerDay;
        long hour = diff % millisPerDay / millisPerHour;
        long min = diff % millisPerDay % millisPerHour / millisPerMinute;
        long sec = diff % millisPerDay % millisPerHour %millisPerMinute / millisPerSecond;
        if("D".equals(tag)){
            String d="";
            String h="";
            if(day!=0)
                 d=day+"天";
            BigDecimal b1=new BigDecimal(hour);
            BigDecimal b2=new BigDecimal(DateUtils.divide(min,60,1));
            double divideVal=b1.add(b2).doubleValue();
            if(divideVal!=0){
            	// Takes the text from the last dot onward, so 2.0 becomes 2小时 while 2.8 keeps its
            	// decimal.
            	String divStr=String.valueOf(divideVal).substring(String.valueOf(divideVal).lastIndexOf("."));
            	if(divStr.equals(".0"))
                       h=String.valueOf(divideVal).substring(0, String.valueOf(divideVal).lastIndexOf("."))+"小时";
            	else
            		   h=String.valueOf(divideVal)+"小时";
            }
            diffs=d+h;
        }else if("H".equals(tag)){
            diffs=(day*24+hour)+"";
        }else if("M".equals(tag)){
            diffs=((day*24+hour)*60+min)+"";
        }else if("S".equals(tag)){
            diffs=(((day*24+hour)*60+min)*60+sec)+"";
        }else{
            diffs=(day*24+hour)+"小时";
        }
        return diffs;
    }
    /**
     * 计算两个日期之间の   "年""月""天"
     */
    public static String getDurationText(String takeCarTime,String returnCarTime,String pattern){
        Calendar begin = Calendar.getInstance();
        // parse returns null on empty or unparseable input, which setTime does not accept, so
        // both times must parse with pattern.
        begin.setTime(DateUtils.parse(takeCarTime, pattern));
        Calendar end = Calendar.getInstance();
        end.setTime(DateUtils.parse(returnCarTime, pattern));
        int years,months,days;
        int dayOfBirth = begin.get(Calendar.DATE);
        int dayOfNow = end.get(Calendar.DATE);
        // Same-or-later day of month: the 15th to the 20th two months later gives 2月5天, and
        // identical dates give an empty string.
        if(dayOfBirth <= dayOfNow) {
            months = getMonthsBetween(begin, end);
            days = dayOfNow - dayOfBirth;
        } else {
            // When the start is a month's last day and the end is not, one month is dropped and
            // only the end day counts, so 31 January to 15 March gives 1月15天.
            if(isLastDayOfMonth(begin)) {
                // When both are last days, 31 January to 30 April gives 3月 and 0 days.
                if(isLastDayOfMonth(end)) {
                    months = getMonthsBetween(begin, end);
                    days = 0;
                } else {
                    end.add(Calendar.MONTH, -1);
                    months = getMonthsBetween(begin, end);
                    days = dayOfNow;
                }
            } else {
                if(isLastDayOfMonth(end)) {
                    months = getMonthsBetween(begin, end);
                    days = 0;
                } else {
                    end.add(Calendar.MONTH, -1);
                    months = getMonthsBetween(begin, end);
                    // This reads the length of the month before the end month; when it has 30 days,
                    // the 20th to the 10th gives 30 - 20 + 10 = 20 days.
                    int maxDayOfLastMonth = end.getActualMaximum(Calendar.DAY_OF_MONTH);
                    // If that month is not longer than the start day, only the end day counts as
                    // days.
                    if(maxDayOfLastMonth > dayOfBirth) {
                        days = maxDayOfLastMonth - dayOfBirth + dayOfNow;
                    } else {
                        days = dayOfNow;
                    }

                }
            }
        }
        // 14 months become 1年2月, and parts equal to zero are left out.
        years = months / 12;
        months = months % 12;
        StringBuffer sb = new StringBuffer("");
        if(years>0) {
        	sb.append(years+"年");
        }
        if(months>0) {
        	sb.append(months+"月");
        }
        if(days>0) {
        	sb.append(days+"天");
        }
        return sb.toString();
     }

    /*计算月数差*/
    public static int getMonthsBetween(Calendar begin, Calendar end) {
        // Counts calendar month boundaries only and ignores the days, so 31 January to 1 February
        // gives 1.
        return (end.get(Calendar.YEAR) - begin.get(Calendar.YEAR)) * 12
                + end.get(Calendar.MONTH) - begin.get(Calendar.MONTH);
    }
    /*判断是否是某个月的最后一天*/
    public static boolean isLastDayOfMonth(Calendar calendar) {
        int day = calendar.get(Calendar.DATE);
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if(day == lastDay) {
            return true;
        }
        return false;
    }
    public static double divide(double v1, double v2, int scale) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // Keeps scale decimal places and rounds halves up; BigDecimal(double) keeps the exact
        // binary value of each input.
        return  b1.divide(b2, scale,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 根据提车日期、还车日期计算用户的持有时间
     *
     * @param pickCarDate
     * @param returnCarDate
     * @return
     */
    public static String getHoldTimeText(Date pickCarDate, Date returnCarDate) {

        String showDiffTime = null;
        if (pickCarDate != null && returnCarDate != null) {
            long holdTimeMills = returnCarDate.getTime()
                    - pickCarDate.getTime();
            if (holdTimeMills >= 0) {
                // A partial minute counts as a whole one, so 90 minutes and 1 second become 91
                // minutes, shown as 1小时31分钟.
                long allMinutes = holdTimeMills / (60 * 1000)
                        + ((holdTimeMills % (60 * 1000) > 0) ? 1 : 0);

                long holdTimeMinutes = allMinutes % 60;
                long allHours = allMinutes / 60;
                long holdTimeHours = allHours % 24;
                long allDays = allHours / 24;
                StringBuilder sb = new StringBuilder();
                if (allDays > 0) sb.append(allDays).append("天");
                if (holdTimeHours > 0) sb.append(holdTimeHours).append("小时");
                if (holdTimeMinutes > 0)
                    sb.append(holdTimeMinutes).append("分钟");
                if (allDays == 0 && holdTimeHours == 0 && holdTimeMinutes == 0)
                    sb.append("0分钟");
                showDiffTime = sb.toString();
            }
        }
        // Null dates, or an end before the start, also give 0分钟.
        if (StringUtil.isEmpty(showDiffTime)) {
            showDiffTime = "0分钟";
        }
        return showDiffTime;
    }
    }
