/*
 * Formats and parses dates, money amounts and joined strings for display, and builds TextView
 * content with country flag images drawn before the text. Date patterns that are reused sit in
 * per-thread formatter instances, since SimpleDateFormat keeps mutable state and is not
 * thread-safe. convertDate instead builds a new formatter in the default locale on every call.
 * formatValue recurses through the private overload, dividing by a thousand and moving one step
 * along the suffix letters per level. setTextWithFlagsAtStart either lays out one flag slot per
 * country itself or hands off to setTextWithFlagAtStart with a "+N" counter.
 */
package com.dortevan.trp.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.Article;
import com.dortevan.trp.logic.model.Country;
import com.dortevan.trp.logic.model.DateFormatType;
import com.dortevan.trp.logic.model.Sector;
import com.dortevan.trp.logic.util.Lists;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.ocpsoft.prettytime.PrettyTime;

public class FormatUtils {

    /**
     * Three spaces form each flag slot: the image span covers the first space, and the other two
     * leave a gap before the text.
     */
    private static final String FLAG_SPACE = "   ";

    /**
     * Parses and prints the day/month/year form used on screen, in the device's default time zone.
     */
    private static final ThreadLocal<DateFormat> UI_FORMAT = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        }
    };
    /**
     * The pattern treats 'Z' as literal text, so the zone is set to GMT explicitly rather than
     * read from the input.
     */
    private static final ThreadLocal<DateFormat> SERVER_DATE = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            SimpleDateFormat formatter =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            return formatter;
        }
    };
    /**
     * Same server form without the fraction of a second; neither server pattern accepts the
     * other's input.
     */
    private static final ThreadLocal<DateFormat> SERVER_DATE_NO_MILLIS = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            SimpleDateFormat formatter =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            return formatter;
        }
    };
    /**
     * No fixed reference is set, so relative times are measured from the time of each call.
     */
    private static final ThreadLocal<PrettyTime> PRETTY_TIME = new ThreadLocal<PrettyTime>() {
        @Override
        protected PrettyTime initialValue() {
            return new PrettyTime(Locale.ENGLISH);
        }
    };

    /**
     * Amounts under 1000 print raw, so 999 gives "$999". Larger ones go through the suffix
     * overload, so 1500 gives "$1.5K" and 25000 gives "$25K". Null gives "N/A".
     */
    public static String formatValue(Number value) {
        return value == null ? "N/A" : value.longValue() < 1000L ? "$" + value.toString() : "$" + formatValue(value, 0);
    }

    /**
     * Null entries are skipped, and the delimiter goes only between appended pieces, so join(", ",
     * "a", null, "b") gives "a, b". An empty string still takes a delimiter once something
     * precedes it, so join(",", "a", "", "b") gives "a,,b".
     */
    public static String join(String delimeter, String... strings) {
        StringBuilder sb = new StringBuilder();
        for (String string : strings) {
            if (string != null) {
                if (sb.length() > 0) {
                    sb.append(delimeter);
                }
                sb.append(string);
            }
        }
        return sb.toString();
    }

    public static String prettyDate(Date date) {
        return PRETTY_TIME.get().format(date);
    }

    /**
     * Returns null instead of throwing when the text does not match dd/MM/yyyy.
     */
    public static Date fromUiDate(String date) {
        Date d = null;
        try {
            d = UI_FORMAT.get().parse(date);
        } catch (ParseException e) {
        }
        return d;
    }

    /**
     * The title is the primary sector id, or else the id of the first sector with no portal. The
     * plural is chosen by the count of portal-less sectors (1 if there are none), and it receives
     * the title plus that count minus one. With primary "X" and three such sectors, it gets
     * quantity 3 and args ("X", 2). With no title, the text is cleared.
     */
    public static void setSectorInfo(TextView textView, Article article) {
        final Resources res = textView.getResources();
        String title = article.getPrimarySectorId();

        List<Sector> sects = Lists.filter(article.getSectors(), sect -> sect.getPortal() == null);
        if (TextUtils.isEmpty(title) && sects != null && !sects.isEmpty()) {
            title = sects.get(0).getId();
        }

        if (TextUtils.isEmpty(title)) {
            textView.setText("");
        } else {
            final int sectorCount = sects != null && !sects.isEmpty() ? sects.size() : 1;
            textView.setText(res.getQuantityString(R.plurals.topic, sectorCount, title, sectorCount - 1));

        }
    }

    public static void setTextWithFlagAtStart(TextView textView, String text, String isoCoutryCode) {
        if (text == null) {
            text = "";
        }

        final SpannableStringBuilder sb = new SpannableStringBuilder();
        // Clearing any transformation method lets the view show the spanned builder as given.
        textView.setTransformationMethod(null);
        if (!TextUtils.isEmpty(isoCoutryCode)) {
            final Drawable flagD = CountryFlags.getInstance().get(isoCoutryCode);
            if (flagD != null) {
                // The flag is one line height wide and 2dp shorter than the line, and it is
                // aligned to the bottom of the line.
                flagD.setBounds(0, 0, textView.getLineHeight(), textView.getLineHeight() - PixelUtils.getPixelsFromDp(textView.getContext(), 2));
                sb.append(FLAG_SPACE);
                // The span runs from the slot's first space to its second, so it covers exactly
                // one character.
                sb.setSpan(new ImageSpan(flagD, ImageSpan.ALIGN_BOTTOM), sb.length() - FLAG_SPACE.length(), sb.length() - (FLAG_SPACE.length() - 1), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // With a flag in place this removes the middle space of the slot, so a "+N" counter sits
        // one space from the flag. Without a flag there is no slot to shorten.
        if (text.startsWith("+") && sb.length() > 0) {
            sb.delete(sb.length() - 2, sb.length() - 1);
        }
        sb.append(text);

        textView.setText(sb);
    }

    public static void setTextWithFlagsAtStart(TextView textView, String text, List<Country> countries, boolean onlyFirstFlag) {
        if (countries != null && !countries.isEmpty()) {
            // With three countries, this shows the first country's flag, then "+2  " and the text.
            // The leading "+" makes setTextWithFlagAtStart shorten the gap.
            if (onlyFirstFlag) {
                String counter = "";
                if (countries.size() > 1) {
                    counter = "+" + (countries.size() - 1) + "  ";
                }
                setTextWithFlagAtStart(textView, counter + text, countries.get(0).getIsoCountryCode());
                return;
            }
            final SpannableStringBuilder sb = new SpannableStringBuilder();
            textView.setTransformationMethod(null);
            // Each country whose flag resolves gets its own slot in list order; countries without
            // a flag drawable are skipped. A null or empty list shows the text alone.
            for (Country country : countries) {
                final Drawable flagD = CountryFlags.getInstance().get(country.getIsoCountryCode());
                if (flagD != null) {
                    flagD.setBounds(0, 0, textView.getLineHeight(), textView.getLineHeight() - PixelUtils.getPixelsFromDp(textView.getContext(), 2));
                    sb.append(FLAG_SPACE);
                    sb.setSpan(new ImageSpan(flagD, ImageSpan.ALIGN_BOTTOM), sb.length() - FLAG_SPACE.length(), sb.length() - (FLAG_SPACE.length() - 1), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            sb.append(text);
            textView.setText(sb);
        } else {
            textView.setText(text);
        }
    }

    public static String toUiDate(Date date) {
        // A null date gives an empty string instead of failing.
        return date != null ? UI_FORMAT.get().format(date) : "";
    }

    public static String quarteredDate(Date date) {
        final Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTime(date);
        // Calendar months are zero-based, so dividing by 3 groups them: August is month 7, and 7/3
        // + 1 = 3 gives "Q3" plus the year, in the default time zone.
        return "Q" + String.valueOf(cal.get(Calendar.MONTH) / 3 + 1) + " " + String.valueOf(cal.get(Calendar.YEAR));
    }

    public static String getDayMonth(Date date) {
        final Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTime(date);

        // The month is shifted up by one from the zero-based Calendar value, and both parts are
        // zero-padded, so 5 March gives "05/03".
        return String.format(Locale.ENGLISH, "%02d", cal.get(Calendar.DAY_OF_MONTH)) + "/" +
                String.format(Locale.ENGLISH, "%02d", cal.get(Calendar.MONTH) + 1);
    }

    public static String getYear(Date date) {
        final Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTime(date);
        return String.valueOf(cal.get(Calendar.YEAR));
    }

    /**
     * Prints in GMT with milliseconds, in the form fromServerDate reads.
     */
    public static String toServerDate(Date date) {
        return SERVER_DATE.get().format(date);
    }

    /**
     * A parse failure is rethrown unchecked. Use fromServerDateNoMillis for values without milliseconds.
     */
    public static Date fromServerDate(String date) {
        try {
            return SERVER_DATE.get().parse(date);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Like fromServerDate but for timestamps without milliseconds; failures are also rethrown
     * unchecked.
     */
    public static Date fromServerDateNoMillis(String date) {
        try {
            return SERVER_DATE_NO_MILLIS.get().parse(date);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Thousand-step suffixes: index 0 is thousands, and each recursion moves one letter further.
     */
    private static char[] suffixes = {'K', 'M', 'B', 'T'};

    private static String formatValue(Number value, int suffixIndex) {
        // Integer division by 100 before dividing by 10.0 truncates to one decimal of thousands:
        // 1234 gives 1.2 and 12345 gives 12.3.
        final double valToFormat = value.longValue() / 100 / 10.0d;
        boolean exact = valToFormat * 10 % 10 == 0;
        // Values of ten or more, and whole values, print as integers, so 12.3 gives "12K" while
        // 1.5 stays "1.5K". A value of 1000 or more recurses with the next suffix: 1500000 becomes
        // 1500.0, then "1.5M".
        return valToFormat < 1000 ? ((valToFormat > 99.9 || exact || (!exact && valToFormat > 9.99) ? (int) valToFormat * 10 / 10 : valToFormat + "") + "" + suffixes[suffixIndex]) : formatValue(valToFormat, suffixIndex + 1);
    }

    /**
     * Private constructor, since every member is static.
     */
    private FormatUtils() {

    }

    /**
     * A null type falls back to ACTUAL. Any exception in the branches, such as a pattern
     * SimpleDateFormat rejects, yields "" rather than propagating.
     */
    public static String formatDate(DateFormatType dateFormatType, Date date, Locale locale) {

        String formattedDate = "";

        try {
            if (dateFormatType == null) {
                dateFormatType = DateFormatType.ACTUAL;
            }
            String desiredDateFormat = dateFormatType.getFormat();

            switch (dateFormatType) {
                case ACTUAL:
                    formattedDate = convertDate(desiredDateFormat, date);

                    break;
                case MONTHYEAR:
                    // Lowercase the year part so SimpleDateFormat reads it as a calendar year
                    if (desiredDateFormat.indexOf("YYYY") > 0) {
                        // Everything from the first "YYYY" to the end is lowercased; a pattern
                        // that starts with it is left unchanged.
                        int p = desiredDateFormat.indexOf("YYYY");
                        String p1 = desiredDateFormat.substring(0, p);
                        String p2 = desiredDateFormat.substring(p).toLowerCase();
                        desiredDateFormat = p1 + p2;
                    }
                    formattedDate = convertDate(desiredDateFormat, date);
                    break;
                case QUARTERYEAR:
                    Calendar cal = Calendar.getInstance(locale);
                    cal.setTime(date);
                    // The quarter comes from the zero-based month in the given locale's calendar:
                    // month 7 gives 7/3 + 1 = 3.
                    int quarter = Math.round(cal.get(Calendar.MONTH) / 3) + 1;
                    formattedDate = "Q" + quarter + " " + cal.get(Calendar.YEAR);
                    break;
                case HALFYEAR:
                    cal = Calendar.getInstance(locale);
                    cal.setTime(date);
                    // Months 0 to 5 give H1, and months 6 to 11 give H2.
                    int hyr = Math.round(cal.get(Calendar.MONTH) / 6) + 1;
                    formattedDate = "H" + hyr + " " + cal.get(Calendar.YEAR);
                    break;
                case YEAR:
                    // Only a pattern starting with "YYYY" is lowercased, and then it is lowercased
                    // as a whole.
                    if (desiredDateFormat.indexOf("YYYY") == 0) {
                        desiredDateFormat = desiredDateFormat.toLowerCase();
                    }
                    formattedDate = convertDate(desiredDateFormat, date);
                    break;
                case MONTSHORTYEAR:
                    // Lowercases from the first "YY" to the end, but only when "YY" is not at the
                    // start.
                    if (desiredDateFormat.indexOf("YY") > 0) {
                        int p = desiredDateFormat.indexOf("YY");
                        String p1 = desiredDateFormat.substring(0, p);
                        String p2 = desiredDateFormat.substring(p).toLowerCase();
                        desiredDateFormat = p1 + p2;
                    }
                    formattedDate = convertDate(desiredDateFormat, date);
                    break;
                case ACTUALSHORTYEAR:
                    if (desiredDateFormat.indexOf("YY") > 0) {
                        int p = desiredDateFormat.indexOf("YY");
                        // This needs "DD" before "YY"; otherwise substring throws and "" is
                        // returned. Day and year are lowercased (upper "DD" is the day of year).
                        String p1 = desiredDateFormat.substring(0, desiredDateFormat.indexOf("DD"));
                        String p2 = desiredDateFormat.substring(desiredDateFormat.indexOf("DD"), p).replace("DD", "dd");
                        String p3 = desiredDateFormat.substring(p).toLowerCase();
                        desiredDateFormat = p1 + p2 + p3;
                    }
                    formattedDate = convertDate(desiredDateFormat, date);
                    break;
                case ACTUALSHORTYEARHYPHEN:
                    // Same rewrite as ACTUALSHORTYEAR: "DD-MM-YY" splits at "DD" and "YY" into "",
                    // "dd-MM-" and "yy", giving "dd-MM-yy".
                    if (desiredDateFormat.indexOf("YY") > 0) {
                        int p = desiredDateFormat.indexOf("YY");
                        String p1 = desiredDateFormat.substring(0, desiredDateFormat.indexOf("DD"));
                        String p2 = desiredDateFormat.substring(desiredDateFormat.indexOf("DD"), p).replace("DD", "dd");
                        String p3 = desiredDateFormat.substring(p).toLowerCase();
                        desiredDateFormat = p1 + p2 + p3;
                    }
                    formattedDate = convertDate(desiredDateFormat, date);
                    break;
                default:
                    // Types not handled above use a fixed day, short-month and four-digit-year
                    // pattern.
                    formattedDate = convertDate("dd MMM yyyy", date);
                    break;
            }
        } catch (Exception e) {

        }
        return formattedDate;
    }

    public static String convertDate(String df, Date date) {
        // A new formatter per call uses the default locale and time zone, so month names follow
        // the device language. An invalid pattern throws IllegalArgumentException, which
        // formatDate absorbs.
        DateFormat newFormat = new SimpleDateFormat(df);
        return newFormat.format(date);
    }
}
