package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A company fact (for example a registration number): a description and its values.
 */
public class Operation implements Serializable {

    @SerializedName("Description")
    private String description;

    @SerializedName("Values")
    private List<String> values;

    public String getDescription() {
        return description;
    }

    public List<String> getValues() {
        return values;
    }
}
