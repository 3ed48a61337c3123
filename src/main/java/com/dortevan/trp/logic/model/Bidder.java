/*
 * Describes a company entry in a bid list. Gson fills each field from the JSON key named in its
 * SerializedName, and the getters expose the fields read-only, with no setters.
 */
package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A company at a schedule step; the id is the company's.
 */
public class Bidder implements Serializable {

    @SerializedName("Id")
    private String id;

    @SerializedName("CompanyName")
    private String companyName;

    /**
     * Holds a country code, not a country name as Contact does.
     */
    @SerializedName("CountryCode")
    private String countryCode;

    @SerializedName("Sector")
    private String sector;

    public String getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getSector() {
        return sector;
    }
}
