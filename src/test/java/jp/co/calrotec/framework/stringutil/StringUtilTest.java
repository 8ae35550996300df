/*
 * Unit checks for the StringUtil helpers, each called directly with literal inputs: whitespace
 * trimming, slash-date to kanji-date conversion, ASCII digit detection, and mail-address and
 * phone-number validation.
 */
package jp.co.calrotec.framework.stringutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {
    @Test
    public void cleansAndConvertsText() {
        // strip removes tabs and newlines as well as spaces at both ends and keeps the inner
        // space, while stripLeading keeps the trailing space.
        assertEquals("a b", StringUtil.strip(" \t a b \n"));
        assertEquals("a ", StringUtil.stripLeading("  a "));
        // Month and day come out without leading zeros, as they went in.
        assertEquals("2024年1月5日", StringUtil.DateBySlashToDateByKanji("2024/1/5"));
        assertTrue(StringUtil.isAsciiNumberString("0123"));
        assertFalse(StringUtil.isAsciiNumberString("12a"));
        // Full-width digits are rejected, so only ASCII 0 to 9 count as digits.
        assertFalse(StringUtil.isAsciiNumberString("１２"));
    }

    @Test
    public void checksMailAddresses() {
        assertTrue(StringUtil.isValidEmailAddress("user.name+tag@example.co.jp"));
        assertFalse(StringUtil.isValidEmailAddress("user@"));
        assertFalse(StringUtil.isValidEmailAddress("user example.com"));
        assertFalse(StringUtil.isValidEmailAddress(""));
    }

    @Test
    public void phoneNumbersAreZeroAndNineOrTenDigits() {
        assertTrue(StringUtil.isValidPhoneNumber("0312345678"));
        assertTrue(StringUtil.isValidPhoneNumber("09012345678"));
        // A leading zero and ten or eleven characters in all pass; nine or twelve digits, no
        // leading zero, or hyphens fail.
        assertFalse(StringUtil.isValidPhoneNumber("031234567"));
        assertFalse(StringUtil.isValidPhoneNumber("090123456789"));
        assertFalse(StringUtil.isValidPhoneNumber("9012345678"));
        assertFalse(StringUtil.isValidPhoneNumber("090-1234-5678"));
    }
}
