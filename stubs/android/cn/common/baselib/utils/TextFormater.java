// Stand-in for the cn.common.baselib library, which is not served: number parsing and the time
// labels the app shows. Times in milliseconds, durations in seconds.
package cn.common.baselib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TextFormater {

    /**
     * 0 when the text is not a number.
     */
    public static long stringToLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Video duration, e.g. 65 seconds gives "01:05".
     */
    public static String getTimeformat(int seconds) {
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Voice length, e.g. 12 seconds gives 12".
     */
    public static String getTimeformat1(int seconds) {
        return seconds + "\"";
    }

    /**
     * Date, e.g. "2017-07-14".
     */
    public static String getTimeformat3(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /**
     * Date and time, e.g. "2017-07-14 10:40".
     */
    public static String getTimeformat5(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /**
     * Age of a news item: "刚刚", "N分钟前", "N小时前", then the date.
     */
    public static String getTimeForm7(long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        return getTimeformat3(millis);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
