package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A sector of an article. The id is also its display name; a sector with a portal belongs to a
 * portal and is not listed.
 */
public class Sector implements Serializable {

    @SerializedName("Id")
    private String id;

    @SerializedName("Portal")
    private Object portal;

    public String getId() {
        return id;
    }

    public Object getPortal() {
        return portal;
    }

    @Override
    public String toString() {
        return id;
    }
}
