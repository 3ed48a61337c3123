/*
 * Describes one capacity of a project as three strings: value, unit and type. The value stays a
 * string, so no number parsing or unit conversion happens here.
 */
package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProjectCapacity implements Serializable {

    @SerializedName("Value")
    private String value;

    @SerializedName("Unit")
    private String unit;

    @SerializedName("Type")
    private String type;

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public String getType() {
        return type;
    }
}
