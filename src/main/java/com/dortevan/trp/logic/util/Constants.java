/*
 * Holds fixed strings shared by the app: a placeholder for missing values, contact and policy
 * targets, a map search URL template and the two URL scheme prefixes.
 */
package com.dortevan.trp.logic.util;

/**
 * Represents several constant values across the entire app.
 */
public class Constants {

    public static final String NOT_AVAILABLE = "N/A";

    public static final String SEND_FEEDBACK_EMAIL =  "feedback@app.example";
    public static final String REQUEST_ACCOUNT_DETAILS_URL = "https://support.app.example/contactus/support.asp";
    public static final String REQUEST_FREE_TRIAL_EMAIL = "enquiries@app.example";
    public static final String PRIVACY_POLICY_URL = "https://www.app.example/en/privacy-statement.html";

    /**
     * Template for String.format that takes two floating-point values, joined by a comma, as the
     * search query; %f prints six decimals by default.
     */
    public static final String MAPS_ADDRESS_QUERY = "https://www.google.com/maps/search/?api=1&query=%f,%f";

    public static final String PROTOCOL_SECURE = "https://";
    public static final String PROTOCOL_UNSECURE = "http://";

}
