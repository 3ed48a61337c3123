/*
 * Describes how a contact takes part: a category, a sub-category and a note. Gson reads each as a
 * string, and the getters expose them read-only.
 */
package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParticipationDetail implements Serializable {

    @SerializedName("Category")
    private String category;

    @SerializedName("SubCategory")
    private String subCategory;

    @SerializedName("Note")
    private String note;

    public String getCategory() {
        return category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getNote() {
        return note;
    }
}
