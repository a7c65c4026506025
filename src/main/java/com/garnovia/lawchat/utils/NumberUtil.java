package com.garnovia.lawchat.utils;

import java.math.BigDecimal;

/**
 * Parses numbers typed or received as text; text that is not a number gives 0.
 */
public class NumberUtil {

    public static int getInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static Double getDouble(String str) {
        try {
            return Double.valueOf(str.trim());
        } catch (Exception e) {
            return 0d;
        }
    }

    /**
     * An amount in yuan, as a number with at most two decimals (cut, not rounded).
     */
    public static double getMoneyDouble(String str) {
        try {
            return new BigDecimal(str.trim()).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * An amount in yuan, as whole fen (cents): "12.5" gives 1250.
     */
    public static long getMoney(String str) {
        try {
            return new BigDecimal(str.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_DOWN).longValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhone(String str) {
        return str != null && str.matches("1[3-9]\\d{9}");
    }
}
