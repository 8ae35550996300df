/*
 * Checks that Version.compareTo orders dotted version strings part by part as integers and returns
 * exactly -1, 0 or 1.
 */
package jp.co.calrotec.framework.stringutil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionTest {
    private static int compare(String a, String b) {
        return new Version(a).compareTo(new Version(b));
    }

    @Test
    public void partsCompareAsNumbers() {
        // The parts compare as numbers, not text: 10 beats 9 here, although as text "10" sorts
        // before "9".
        assertEquals(1, compare("1.10.0", "1.9.9"));
        assertEquals(-1, compare("1.3.1", "1.3.10"));
        assertEquals(1, compare("2.0.0", "1.99.99"));
        assertEquals(0, compare("1.3.1", "1.3.1"));
    }

    @Test
    public void missingPartsCountAsZero() {
        // A shorter version is padded with zeros, so 1.2 equals 1.2.0 but sorts below 1.2.1.
        assertEquals(0, compare("1.2", "1.2.0"));
        assertEquals(-1, compare("1.2", "1.2.1"));
        assertEquals(1, compare("1.2.1", "1.2"));
    }
}
