/*
 * Describes a company contact: address parts; phone, fax, email and website lists; officers; and
 * participation details. Gson fills every field from its named key. favoriteId is the only field
 * with a setter, so it is the only one that can change after parsing.
 */
package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A company taking part in a project, or a company's primary contact. The id is the company's.
 */
public class Contact implements Serializable {

    @SerializedName("Id")
    private String id;

    @SerializedName("Name")
    private String name;

    @SerializedName("Country")
    private String country;

    @SerializedName("City")
    private String city;

    @SerializedName("Building")
    private String building;

    @SerializedName("Area")
    private String area;

    @SerializedName("Floor")
    private String floor;

    /**
     * These lists stay null when the JSON has no such key, because Gson leaves absent fields
     * unset. Callers must check for null before iterating.
     */
    @SerializedName("Phones")
    private List<String> phones;

    @SerializedName("Faxes")
    private List<String> faxes;

    @SerializedName("Emails")
    private List<String> emails;

    @SerializedName("Websites")
    private List<String> websites;

    /**
     * This field is read from JSON but can later be replaced through setFavoriteId.
     */
    @SerializedName("FavoriteId")
    private String favoriteId;

    /**
     * A primitive boolean, so a missing IsActive key reads as false.
     */
    @SerializedName("IsActive")
    private boolean active;

    @SerializedName("Officers")
    private List<Officer> officers;

    /**
     * Read from its own key and not derived from officers, so nothing here keeps it equal to
     * officers.size(). A missing key gives 0.
     */
    @SerializedName("OfficersCount")
    private int officersCount;

    @SerializedName("ParticipationDetails")
    private List<ParticipationDetail> participationDetails;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getBuilding() {
        return building;
    }

    public String getArea() {
        return area;
    }

    public String getFloor() {
        return floor;
    }

    public List<String> getPhones() {
        return phones;
    }

    public List<String> getFaxes() {
        return faxes;
    }

    public List<String> getEmails() {
        return emails;
    }

    public List<String> getWebsites() {
        return websites;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    /**
     * This is the only mutator in the class; all other state comes from Gson alone.
     */
    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public boolean isActive() {
        return active;
    }

    public List<Officer> getOfficers() {
        return officers;
    }

    public int getOfficersCount() {
        return officersCount;
    }

    public List<ParticipationDetail> getParticipationDetails() {
        return participationDetails;
    }
}
