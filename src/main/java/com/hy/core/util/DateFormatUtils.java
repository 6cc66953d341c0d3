/*
 * Formats epoch milliseconds as text in the device's default time zone and locale.
 */
package com.hy.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateFormatUtils {

    /**
     * 毫秒按 pattern 格式化（默认时区），也用于时长的 "mm:ss"
     */
    public static String millisecond2Date(long millisecond, String pattern) {
        // A fresh formatter per call shares no state between threads; with "mm:ss" in a whole-hour
        // zone, 65000 ms gives "01:05", and hours are dropped, so 3725000 ms gives "02:05".
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millisecond));
    }
}
