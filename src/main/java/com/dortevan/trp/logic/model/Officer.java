/*
 * Describes a person of a project contact, with first and last name and lists of position titles,
 * phones and emails. All fields are read-only after Gson fills them.
 */
package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A person of a project contact. Positions are plain titles, the first being the main one.
 */
public class Officer implements Serializable {

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    /**
     * These are plain title strings, unlike Employee, whose positions are Position objects that
     * carry a type and a company.
     */
    @SerializedName("Positions")
    private List<String> positions;

    @SerializedName("Phones")
    private List<String> phones;

    @SerializedName("Emails")
    private List<String> emails;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public List<String> getPositions() {
        return positions;
    }

    /**
     * Like every list here, this is null when its key is absent from the JSON.
     */
    public List<String> getPhones() {
        return phones;
    }

    public List<String> getEmails() {
        return emails;
    }
}
