package com.garnovia.lawchat.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Money input: digits with at most one point and two decimals, the integer part no longer than
 * the given length, and no leading zeros ("0" may be followed only by a point).
 */
public class CashierInputFilter implements InputFilter {

    private static final int POINTER_LENGTH = 2;
    private final int maxIntegerLength;

    public CashierInputFilter(int maxIntegerLength) {
        this.maxIntegerLength = maxIntegerLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length()).toString();
        if (result.length() == 0) {
            return null;
        }
        if (!result.matches("[0-9]*\\.?[0-9]*")) {
            return "";
        }
        // a leading point becomes "0."
        if (result.startsWith(".")) {
            return dstart == 0 && source.length() > 0 && source.charAt(start) == '.' ? "0." : dest.subSequence(dstart, dend);
        }
        int point = result.indexOf('.');
        String integer = point < 0 ? result : result.substring(0, point);
        if (integer.length() > 1 && integer.startsWith("0")) {
            return dest.subSequence(dstart, dend);
        }
        if (integer.length() > maxIntegerLength) {
            return dest.subSequence(dstart, dend);
        }
        if (point >= 0 && result.length() - point - 1 > POINTER_LENGTH) {
            return "";
        }
        return null;
    }
}
