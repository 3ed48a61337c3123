/*
 * Holds a single ISO country code, read by Gson from the IsoCountryCode key.
 */
package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Country implements Serializable {

    @SerializedName("IsoCountryCode")
    private String isoCountryCode;

    public String getIsoCountryCode() {
        return isoCountryCode;
    }
}
