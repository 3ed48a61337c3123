package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A job of an employee or officer. Type is one of the EmployeeType names, or another text.
 */
public class Position implements Serializable {

    @SerializedName("Title")
    private String title;

    @SerializedName("Type")
    private String type;

    @SerializedName("Company")
    private Entity company;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public Entity getCompany() {
        return company;
    }
}
