package com.fenrarex.musicity.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * String helpers. The substring methods follow commons-lang: a null text gives null, and a
 * separator that is not found gives the whole text before it and "" after it.
 */
public final class StringUtil {

    /**
     * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
     */
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    private StringUtil() {
    }

    public static String substringBeforeLast(String text, String separator) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(separator)) {
            return text;
        }
        int pos = text.lastIndexOf(separator);
        return pos == -1 ? text : text.substring(0, pos);
    }

    public static String substringAfterLast(String text, String separator) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        int pos = TextUtils.isEmpty(separator) ? -1 : text.lastIndexOf(separator);
        return pos == -1 ? "" : text.substring(pos + separator.length());
    }

    public static boolean validMobile(String telephone) {
        return telephone != null && MOBILE.matcher(telephone).matches();
    }
}
