package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;

/**
 * A favourite created on the server; its id is what a later removal sends.
 */
public class Favorite extends TrpResponse {

    @SerializedName("Id")
    private String id;

    public String getId() {
        return id;
    }
}
