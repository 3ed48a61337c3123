package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;

/**
 * A contact found by search. Its positions name the company too.
 */
public class SearchOfficer extends Employee {

    @SerializedName("Prefix")
    private String prefix;

    @SerializedName("MiddleName")
    private String middleName;

    /**
     * Prefix, first, middle and last name joined by spaces; missing parts are left out.
     */
    public String getFullName() {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{prefix, getFirstName(), middleName, getLastName()}) {
            if (part != null && !part.isEmpty()) sb.append(sb.length() > 0 ? " " : "").append(part);
        }
        return sb.toString();
    }
}
