/*
 * A static initializer builds the code strings in ee and the code-to-drawable map from source, and
 * the public lookups read that map. The three public spanning methods funnel into span, which
 * scans the text for every bracketed e-number, turns each code found in the map into an ImageSpan,
 * and passes over unknown numbers. A scale of zero or less keeps the drawable's own size, and any
 * positive scale sets a square of 24dp times the scale.
 */
package com.garnovia.lawchatlib.expression;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.garnovia.lawchatlib.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji: code i of ee ("[e1]" .. "[e105]") is shown with drawable i of source
 * (expression_1 .. expression_105). getSmiledText turns the codes in a text into pictures.
 */
public class SmileUtils {

    public static final int[] source = {
            R.drawable.expression_1, R.drawable.expression_2, R.drawable.expression_3, R.drawable.expression_4, R.drawable.expression_5,
            R.drawable.expression_6, R.drawable.expression_7, R.drawable.expression_8, R.drawable.expression_9, R.drawable.expression_10,
            R.drawable.expression_11, R.drawable.expression_12, R.drawable.expression_13, R.drawable.expression_14, R.drawable.expression_15,
            R.drawable.expression_16, R.drawable.expression_17, R.drawable.expression_18, R.drawable.expression_19, R.drawable.expression_20,
            R.drawable.expression_21, R.drawable.expression_22, R.drawable.expression_23, R.drawable.expression_24, R.drawable.expression_25,
            R.drawable.expression_26, R.drawable.expression_27, R.drawable.expression_28, R.drawable.expression_29, R.drawable.expression_30,
            R.drawable.expression_31, R.drawable.expression_32, R.drawable.expression_33, R.drawable.expression_34, R.drawable.expression_35,
            R.drawable.expression_36, R.drawable.expression_37, R.drawable.expression_38, R.drawable.expression_39, R.drawable.expression_40,
            R.drawable.expression_41, R.drawable.expression_42, R.drawable.expression_43, R.drawable.expression_44, R.drawable.expression_45,
            R.drawable.expression_46, R.drawable.expression_47, R.drawable.expression_48, R.drawable.expression_49, R.drawable.expression_50,
            R.drawable.expression_51, R.drawable.expression_52, R.drawable.expression_53, R.drawable.expression_54, R.drawable.expression_55,
            R.drawable.expression_56, R.drawable.expression_57, R.drawable.expression_58, R.drawable.expression_59, R.drawable.expression_60,
            R.drawable.expression_61, R.drawable.expression_62, R.drawable.expression_63, R.drawable.expression_64, R.drawable.expression_65,
            R.drawable.expression_66, R.drawable.expression_67, R.drawable.expression_68, R.drawable.expression_69, R.drawable.expression_70,
            R.drawable.expression_71, R.drawable.expression_72, R.drawable.expression_73, R.drawable.expression_74, R.drawable.expression_75,
            R.drawable.expression_76, R.drawable.expression_77, R.drawable.expression_78, R.drawable.expression_79, R.drawable.expression_80,
            R.drawable.expression_81, R.drawable.expression_82, R.drawable.expression_83, R.drawable.expression_84, R.drawable.expression_85,
            R.drawable.expression_86, R.drawable.expression_87, R.drawable.expression_88, R.drawable.expression_89, R.drawable.expression_90,
            R.drawable.expression_91, R.drawable.expression_92, R.drawable.expression_93, R.drawable.expression_94, R.drawable.expression_95,
            R.drawable.expression_96, R.drawable.expression_97, R.drawable.expression_98, R.drawable.expression_99, R.drawable.expression_100,
            R.drawable.expression_101, R.drawable.expression_102, R.drawable.expression_103, R.drawable.expression_104, R.drawable.expression_105
    };

    /**
     * Its length is taken from source, which works because source is declared, and so initialized,
     * earlier in the class.
     */
    public static final String[] ee = new String[source.length];

    private static final Map<String, Integer> emoticons = new HashMap<>();
    /**
     * Matches any number, so codes such as [e0] or [e999] are found but then skipped by the map
     * lookup.
     */
    private static final Pattern CODE = Pattern.compile("\\[e\\d+\\]");

    static {
        for (int i = 0; i < source.length; i++) {
            // Index 0 gets "[e1]", so code n maps to source[n - 1].
            ee[i] = "[e" + (i + 1) + "]";
            emoticons.put(ee[i], source[i]);
        }
    }

    /**
     * Exact match only: "[e3]" is found, but "e3" and "[e3] " are not.
     */
    public static boolean containsKey(String key) {
        return emoticons.containsKey(key);
    }

    /**
     * The text with each known code shown as its emoji, at the picture's own size.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return span(context, text, 0);
    }

    /**
     * The text with each known code shown as its emoji, sized to the given part of 24dp.
     */
    public static Spannable getSmiledText(Context context, CharSequence text, float scale) {
        // A scale of zero or less gives the same result as the two-argument form.
        return span(context, text, scale);
    }

    /**
     * The text with each known code shown as its emoji, sized to the given part of 24dp.
     */
    public static Spannable getSmiledTextSmallImg(Context context, CharSequence text, float scale) {
        // Identical to getSmiledText with a scale; both call span with the same arguments.
        return span(context, text, scale);
    }

    private static Spannable span(Context context, CharSequence text, float scale) {
        // A null text yields an empty spannable rather than failing.
        Spannable spannable = new SpannableString(text == null ? "" : text);
        Matcher m = CODE.matcher(spannable);
        // Matches run left to right without overlap; in "hi[e2]!" the match covers 2 to 6 and
        // shows source[1].
        while (m.find()) {
            Integer res = emoticons.get(m.group());
            if (res == null) {
                continue;
            }
            if (scale <= 0) {
                // ImageSpan built from a context and resource id loads the drawable at its
                // intrinsic size.
                spannable.setSpan(new ImageSpan(context, res), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                Drawable d = context.getResources().getDrawable(res);
                // Scale 0.5 at density 2 gives 24 * 0.5 * 2 = 24 px; the cast drops any fraction.
                int size = (int) (24 * scale * context.getResources().getDisplayMetrics().density);
                d.setBounds(0, 0, size, size);
                // The span is exclusive at both ends, so text typed right beside a code is not
                // taken into the picture.
                spannable.setSpan(new ImageSpan(d), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
