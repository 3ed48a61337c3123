/*
 * Wraps a GeoLocation read from the GeoLocation key; the field is null when the JSON lacks that
 * key.
 */
package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Location implements Serializable {

    @SerializedName("GeoLocation")
    private GeoLocation geoLocation;

    public GeoLocation getGeoLocation() {
        return geoLocation;
    }
}
