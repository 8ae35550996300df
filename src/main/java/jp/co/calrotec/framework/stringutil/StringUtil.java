/*
 * Holds static string helpers: regex checks for email and phone formats, whitespace trimming at
 * either end, conversion of a slash-separated date to kanji form, and an ASCII-digit test.
 */
package jp.co.calrotec.framework.stringutil;

import android.util.Patterns;

import java.util.regex.Pattern;

public class StringUtil {

    public static boolean isValidEmailAddress(String emailAddress) {
        return Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches();

    }

    // 先頭が0で、続けて9桁または10桁の数字
    public static boolean isValidPhoneNumber(String phoneNumber) {
        // The input must be a 0 followed by 9 or 10 digits, so 10 or 11 characters in all:
        // "0312345678" passes, while "090-1234-5678" fails because of the hyphens.
        String regex = "^0\\d{9,10}$";
        Pattern phonePattern = Pattern.compile(regex);

        return phonePattern.matcher(phoneNumber).matches();
    }

    public static String strip( String str)
    {
        return stripTrailing( stripLeading( str));
    }

    public static String stripLeading( String str)
    {
        if( str == null || str.isEmpty()) {
            return str;
        }

        // Without the UNICODE_CHARACTER_CLASS flag, \s matches only ASCII whitespace, so a
        // full-width space (U+3000) is kept.
        return str.replaceFirst("^[\\s]+","");
    }

    public static String stripTrailing( String str)
    {
        if( str == null || str.isEmpty()) {
            return str;
        }

        return str.replaceFirst("[\\s]+$","");
    }

    public static String DateBySlashToDateByKanji(String date) {

            // With limit 0, trailing empty parts are dropped; "12/3/4" gives "12年3月4日", and input
            // with fewer than three parts throws ArrayIndexOutOfBoundsException.
            String[] str = date.split("/", 0);

            return str[0] + "年" + str[1] + "月" + str[2] + "日";
    }

    public static Boolean isAsciiNumber(char c) {
        if (c >= '0' && c <= '9') {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An empty string returns true because the loop never runs; null throws.
     */
    public static Boolean isAsciiNumberString(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (!isAsciiNumber(str.charAt(i)).booleanValue()) {
                return false;
            }
        }
        return true;
    }
}
