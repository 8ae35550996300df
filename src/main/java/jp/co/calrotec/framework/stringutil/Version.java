/*
 * Parses the string once into int parts. compareTo scans to the longer length and returns -1 or 1
 * at the first unequal part, else 0.
 */
package jp.co.calrotec.framework.stringutil;

/**
 * "1.10.0" のようなドット区切りのバージョン。各部分を数値として比較するので "1.10.0" は "1.9.9" より新しい。
 * 足りない部分は 0 として扱う（"1.2" と "1.2.0" は等しい）。数字以外の文字は無視する。
 */
public class Version implements Comparable<Version> {

    private final int[] parts;

    public Version(String version) {
        // Null gives no parts, which compares equal to "0".
        String[] texts = version == null ? new String[0] : version.trim().split("\\.");
        parts = new int[texts.length];
        for (int i = 0; i < texts.length; i++) {
            String digits = texts[i].replaceAll("[^0-9]", "");
            // A part with no digits at all, such as "rc", becomes 0.
            parts[i] = digits.isEmpty() ? 0 : Integer.parseInt(digits);
        }
    }

    @Override
    public int compareTo(Version other) {
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }
}
