package com.garnovia.lawchat.city.utils;

/**
 * The salary of a job ad: the ad keeps a range code 0..9 (0 negotiable, 1 under 1000, ...,
 * 9 over 25000), shown as its label.
 */
public class JobPay {

    private static final String[] LABELS = {"面议", "1000元以下", "1000-2000元", "2000-3000元", "3000-5000元",
            "5000-8000元", "8000-12000元", "12000-20000元", "20000-25000元", "25000元以上"};

    public static String setPay(int code) {
        return code >= 0 && code < LABELS.length ? LABELS[code] : LABELS[0];
    }

    public static String setPay(double code) {
        return setPay((int) code);
    }

    public static String setPay(String code) {
        try {
            return setPay((int) Double.parseDouble(code.trim()));
        } catch (Exception e) {
            return LABELS[0];
        }
    }
}
