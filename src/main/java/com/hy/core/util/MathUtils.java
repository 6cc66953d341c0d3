/*
 * Does money arithmetic on decimal strings with BigDecimal, so no binary floating-point rounding
 * creeps in. Every result passes through format, which drops trailing zeros and prints without
 * exponent notation.
 */
package com.hy.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额计算，字符串进出，结果去掉多余的 0（如 "6.5"、"28"）
 */
public class MathUtils {

    /**
     * 除法保留的小数位
     */
    private static final int SCALE = 2;

    public static String add(String v1, String v2) {
        return format(new BigDecimal(v1).add(new BigDecimal(v2)));
    }

    public static String subtract(String v1, String v2) {
        return format(new BigDecimal(v1).subtract(new BigDecimal(v2)));
    }

    public static String multiply(String v1, String v2) {
        return format(new BigDecimal(v1).multiply(new BigDecimal(v2)));
    }

    /**
     * 保留两位小数，四舍五入
     */
    public static String divide(String v1, String v2) {
        // Example: divide("13", "2") gives 6.50 at scale 2, printed as "6.5", and divide("1", "3")
        // gives "0.33". A zero divisor throws ArithmeticException, and an unparsable string throws
        // NumberFormatException.
        return format(new BigDecimal(v1).divide(new BigDecimal(v2), SCALE, RoundingMode.HALF_UP));
    }

    private static String format(BigDecimal value) {
        // stripTrailingZeros keeps 0.0 as "0.0" on old JDKs, so zero is handled on its own.
        if (value.signum() == 0) {
            return "0";
        }
        // toPlainString is needed because 280.00 strips to unscaled 28 with scale -1, which
        // toString would print as "2.8E+2"; here it prints "280".
        return value.stripTrailingZeros().toPlainString();
    }
}
