/*
 * Holds a single name read from the Name key, with no other data.
 */
package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SetbackReason implements Serializable {

    @SerializedName("Name")
    private String name;

    public String getName() {
        return name;
    }
}
