/*
 * Describes a person with a name, positions, phones and emails. favoriteId is the one writable
 * field. equals and hashCode look at id only, so two employees with the same id match in sets and
 * maps even when their other fields differ.
 */
package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A person of a company, also a favourite contact. Identity is the id alone.
 */
public class Employee implements Serializable {

    @SerializedName("Id")
    private String id;

    @SerializedName("FavoriteId")
    private String favoriteId;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("Positions")
    private List<Position> positions;

    @SerializedName("Phones")
    private List<String> phones;

    @SerializedName("Emails")
    private List<String> emails;

    public String getId() {
        return id;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public List<Position> getPositions() {
        return positions;
    }

    public List<String> getPhones() {
        return phones;
    }

    public List<String> getEmails() {
        return emails;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass() rather than instanceof, so an Employee never equals a SearchOfficer with
        // the same id, and the reverse holds too.
        if (o == null || getClass() != o.getClass()) return false;
        Employee that = (Employee) o;
        // Two null ids count as equal.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which matches equals treating null ids as equal.
        return id != null ? id.hashCode() : 0;
    }
}
