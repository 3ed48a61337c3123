package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Another company linked to a company; the relation says how (for example a subsidiary).
 */
public class RelatedCompany implements Serializable {

    @SerializedName("Id")
    private String id;

    @SerializedName("CompanyName")
    private String companyName;

    @SerializedName("Relation")
    private String relation;

    public String getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getRelation() {
        return relation;
    }
}
