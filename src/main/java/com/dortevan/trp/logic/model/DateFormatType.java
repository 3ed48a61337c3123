/*
 * Ties each supported date pattern string to a format kind with a short display label. A static
 * table built once from values() lets get look up a kind by its exact pattern text.
 */
package com.dortevan.trp.logic.model;

import java.util.Hashtable;
import java.util.Map;

public enum DateFormatType {
    ACTUAL("dd MMM yyyy", "Actual"),
    MONTHYEAR("MMM YYYY", "Mo/Yr"),
    QUARTERYEAR("qyr", "Q/Yr"),
    HALFYEAR("halfyear", "H/Yr"),
    YEAR("YYYY", "Yr"),
    MONTSHORTYEAR("MMM YY", "mmm/yr"),
    ACTUALSHORTYEAR("DD MMM YY", "ActualShortYear"),
    ACTUALSHORTYEUNSEPERATED("DDMMMYY", "ActualShortYearUnseperated"),
    MONTSHORTYEARUNSPERATED("MMMYY", "MonthShortYearUnseperated"),
    ACTUALSHORTYEARHYPHEN("DD-MMM-YY", "ActualShortYearHyphen");

    private String format;
    private String displayFormat;
    /**
     * Keyed by format, not by displayFormat; Hashtable rejects null keys, so get(null) throws
     * NullPointerException.
     */
    private static final Map<String, DateFormatType> dateFormatMap = new Hashtable<>();

    static {
        DateFormatType[] values = DateFormatType.values();
        for (DateFormatType type : values) {
            dateFormatMap.put(type.getFormat(), type);
        }
    }

    /**
     * Exact, case-sensitive match on the pattern: get("dd MMM yyyy") gives ACTUAL, while "dd MMM
     * yy", which is not listed, gives null.
     */
    public static DateFormatType get(String format) {
        return dateFormatMap.get(format);
    }

    DateFormatType(String format, String displayFormat) {
        this.format = format;
        this.displayFormat = displayFormat;
    }

    public String getFormat() {
        return format;
    }

    public String getDisplayFormat() {
        return displayFormat;
    }
}
