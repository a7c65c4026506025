/*
 * Adds an input filter to an EditText that drops emoji from typed or pasted text, and keeps every
 * filter the field already had. The filter walks the inserted range by code point. It returns null
 * when nothing was dropped, which tells Android to accept the input unchanged.
 */
package com.garnovia.lawchat.buisness.person.gestures;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Input helpers for the profile forms.
 */
public class AppUtil {

    /**
     * Emoji can't be typed into this field (characters outside the Basic Multilingual Plane and
     * the symbol blocks emoji use are dropped); the field's other filters stay.
     */
    public static void setProhibitEmoji(EditText et) {
        InputFilter emoji = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // sb stays null until the first emoji. It is then seeded with the text before that
                // emoji and afterwards collects only non-emoji code points, so "a😀b" gives "ab".
                StringBuilder sb = null;
                for (int i = start; i < end; ) {
                    int cp = Character.codePointAt(source, i);
                    int len = Character.charCount(cp);
                    if (isEmoji(cp)) {
                        if (sb == null) {
                            sb = new StringBuilder(source.subSequence(start, i));
                        }
                    } else if (sb != null) {
                        sb.appendCodePoint(cp);
                    }
                    i += len;
                }
                return sb == null ? null : sb.toString();
            }
        };
        // The new filter is appended after the existing ones, which keep their order.
        InputFilter[] old = et.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = emoji;
        et.setFilters(filters);
    }

    private static boolean isEmoji(int cp) {
        return cp > 0xFFFF
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2300 && cp <= 0x23FF)
                || (cp >= 0xFE00 && cp <= 0xFE0F)
                || cp == 0x200D;
    }
}
