package com.dortevan.android.core.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Provides simple static methods to aid in formatting different types (int, long, etc) for display to
 * the users.<br>
 * <b>WARNING: This is not an i10n.</b>
 *
 */
public class FormatUtils {

    /*==============================================================================================
    Fields
    ==============================================================================================*/

    /** Represents the number 1000 */
    public static final String THOUSANDS = "K";

    /** Represents the number 1000000 */
    public static final String MILLIONS = "M";

    /** Represents the number 1000000000 */
    public static final String BILLIONS = "B";

    /** Represents the suffix 'th'  */
    public static final String TH = "th";

    /** Represents the suffix 'st'  */
    public static final String ST = "st";

    /** Represents the suffix 'rd'  */
    public static final String RD = "rd";

    /** Represents the suffix 'nd'  */
    public static final String ND = "nd";

    /** Represents the pattern to get the rounded value */
    private static final String SIMPLIFIED_PATTERN = "#";

    /*==============================================================================================
    Methods
    ==============================================================================================*/

    /**
     * Returns a simplified depiction of a number.  This assumes the Western numeric system.<br>
     * <b>WARNING: This does not work for some eastern numeric systems.  Assumes Western numerical
     * values and is <i>not</i> an i10n.</b>
     *
     * @param number The number to format to the simplified version.
     * @return The simplified format of the number.
     *
     */
    public static String getSimplifiedValue(final long number) {
        // Locale.US symbols keep the output the same whatever the device locale is.
        final DecimalFormatSymbols symbol = new DecimalFormatSymbols(Locale.US);
        final DecimalFormat df = new DecimalFormat(SIMPLIFIED_PATTERN, symbol);

        final String returnValue;
        // The bounds are exclusive, so exactly 1000 goes to "K" while 999 stays plain. The same
        // holds at one million and one billion.
        if (number < 1000000000 && number > -1000000000) {
            if (number < 1000000 && number > -1000000) {
                if (number < 1000 && number > -1000) {
                    returnValue = number + "";
                } else {
                    // Long division truncates toward zero before formatting. For example, 1999
                    // gives "1K", 999999 gives "999K" and -1500 gives "-1K".
                    final String converted = df.format(number / 1000);
                    returnValue = converted + THOUSANDS;
                }
            } else {
                final String converted = df.format(number / 1000000);
                returnValue = converted + MILLIONS;
            }
        } else {
            // Anything past a billion stays in B. For example, 5000000000 gives "5B" and
            // 1234567890123 gives "1234B".
            final String converted = df.format(number / 1000000000);
            returnValue = converted + BILLIONS;
        }
        return returnValue;
    }

    /**
     * Returns a simplified depiction of a number.  This assumes the Western numeric system.<br>
     * <b>WARNING: This does not work for some eastern numeric systems.  Assumes Western numerical
     * values and is <i>not</i> an i10n.</b>
     *
     * @param numericalString The string value of the number to format to the simplified version.
     * @return The simplified format of the number.
     * @throws NumberFormatException if the given numericalString is null or does not parse to a long.
     *
     * @see #getSimplifiedValue(long)
     */
    public static String getSimplifiedValue(final String numericalString) throws NumberFormatException {
        final long number = Long.parseLong(numericalString);
        return getSimplifiedValue(number);
    }

    /**
     * Returns the {@link #TH}, {@link #ST}, {@link #RD} or {@link #ND} of a integer.
     * For example you pass 12 you get back 12th and if you pass 1 you get back 1st
     *
     * @param number the number to which you want to attach the suffix.
     * @return Appended number with its suffix, for example 1st, 112th etc.
     */
    public static String nthSuffix(final int number) {
        // The suffix follows the magnitude and the sign is kept, so -1 gives "-1st".
        int i = Math.abs(number);

        String returnValue;
        // Reduces the value to 0..100. For example, 112 becomes 12 and 101 becomes 1. 100 itself
        // stays 100 and takes "th".
        while (i > 100) {
            i %= 100;
        }

        // 11, 12 and 13 take "th" whatever their last digit, so 111 gives "111th" while 121 gives
        // "121st".
        if (i > 10 && i < 14) {
            returnValue = number + TH;
        } else {
            switch (i % 10) {
                case 1:
                    returnValue = number + ST;
                    break;
                case 2:
                    returnValue = number + ND;
                    break;
                case 3:
                    returnValue = number + RD;
                    break;
                default:
                    returnValue = number + TH;
                    break;
            }
        }
        return returnValue;
    }

    /**
     * Returns the {@link #TH}, {@link #ST}, {@link #RD} or {@link #ND} of a integral string.
     * For example you pass "12" you get back 12th and if you pass "1" you get back 1st.
     *
     * @param numericalString the string value of the number to which you want to attach the suffix.
     * @return Appended number with its suffix, for example 1st, 112th etc.
     * @throws NumberFormatException if the given numericalString is null or does not parse to a int.
     *
     */
    public static String nthSuffix(final String numericalString) throws NumberFormatException {
        final int number = Integer.parseInt(numericalString);
        return nthSuffix(number);
    }
}
