/*
 * Tests number formatting: shortening large counts with K, M and B suffixes, and English ordinal
 * suffixes.
 */
package com.dortevan.android.core.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class FormatUtilsTest {

    @Test
    public void simplifiedValue() {
        assertEquals("999", FormatUtils.getSimplifiedValue(999));
        // Values are truncated, not rounded: 999999 gives 999K and -1500 gives -1K.
        assertEquals("1K", FormatUtils.getSimplifiedValue(1000));
        assertEquals("999K", FormatUtils.getSimplifiedValue(999999));
        assertEquals("-1K", FormatUtils.getSimplifiedValue(-1500));
        assertEquals("1M", FormatUtils.getSimplifiedValue(1000000));
        assertEquals("1B", FormatUtils.getSimplifiedValue(1000000000));
        // The string overload takes values past int range. B is the largest unit, so 1234567890123
        // becomes 1234B, and a decimal string is rejected.
        assertEquals("1234B", FormatUtils.getSimplifiedValue("1234567890123"));
        assertThrows(NumberFormatException.class, () -> FormatUtils.getSimplifiedValue("1.5"));
    }

    @Test
    public void nthSuffix() {
        // 11, 12, 13 and 111 take th whatever their last digit, and a negative sign is kept.
        final String[] expected = {"1st", "2nd", "3rd", "4th", "11th", "12th", "13th", "21st", "100th", "101st", "111th", "122nd", "-3rd"};
        final int[] numbers = {1, 2, 3, 4, 11, 12, 13, 21, 100, 101, 111, 122, -3};
        for (int i = 0; i < numbers.length; i++) {
            assertEquals(expected[i], FormatUtils.nthSuffix(numbers[i]));
        }
        assertEquals("12th", FormatUtils.nthSuffix("12"));
        assertThrows(NumberFormatException.class, () -> FormatUtils.nthSuffix((String) null));
    }
}
