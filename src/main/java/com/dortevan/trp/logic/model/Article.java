/*
 * Holds one news article as read from JSON by Gson, with each field bound to the capitalized key
 * in its SerializedName annotation. Setters store the given lists and dates by reference and
 * getters return those same objects, so a change made through either side shows up in the article.
 * Identity rests on the id alone: equals and hashCode ignore every other field, so two articles
 * with the same id but different headlines or bodies count as one entry in a set or map key.
 */
package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Article implements Serializable {

    /**
     * Shared instance with every field at its default, null or false; because equals compares only
     * ids, it equals any other article whose id is null.
     */
    public static final Article VOID = new Article();

    /**
     * Gson binds each field by the annotation's key text, not by the Java field name, so a key
     * must match the payload exactly, including its case.
     */
    @SerializedName("Id")
    private String id;

    @SerializedName("Headline")
    private String headline;

    @SerializedName("Teasers")
    private List<String> teasers;

    @SerializedName("TrcProviderName")
    private String trcProviderName;

    /**
     * The key is spelled TransmissionedAt, and the field follows that spelling.
     */
    @SerializedName("TransmissionedAt")
    private Date transmissionedAt;

    @SerializedName("Sectors")
    private List<Sector> sectors;

    @SerializedName("Countries")
    private List<Country> countries;

    /**
     * Accessors drop the is prefix (isHomeNewsProvider, setHomeNewsProvider), while Gson still
     * reads the annotated key; a missing key leaves false.
     */
    @SerializedName("IsHomeNewsProvider")
    private boolean isHomeNewsProvider;

    @SerializedName("Image")
    private String image;

    @SerializedName("FavoriteId")
    private String favoriteId;

    @SerializedName("PrimarySector")
    private String primarySector;

    @SerializedName("PrimarySectorId")
    private String primarySectorId;

    @SerializedName("Bodies")
    private List<String> bodies;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public List<String> getTeasers() {
        return teasers;
    }

    public void setTeasers(List<String> teasers) {
        this.teasers = teasers;
    }

    public String getTrcProviderName() {
        return trcProviderName;
    }

    public void setTrcProviderName(String trcProviderName) {
        this.trcProviderName = trcProviderName;
    }

    public Date getTransmissionedAt() {
        return transmissionedAt;
    }

    public void setTransmissionedAt(Date transmissionedAt) {
        this.transmissionedAt = transmissionedAt;
    }

    public List<Sector> getSectors() {
        return sectors;
    }

    public void setSectors(List<Sector> sectors) {
        this.sectors = sectors;
    }

    public List<Country> getCountries() {
        return countries;
    }

    public void setCountries(List<Country> countries) {
        this.countries = countries;
    }

    public boolean isHomeNewsProvider() {
        return isHomeNewsProvider;
    }

    public void setHomeNewsProvider(boolean homeNewsProvider) {
        isHomeNewsProvider = homeNewsProvider;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getPrimarySector() {
        return primarySector;
    }

    public void setPrimarySector(String primarySector) {
        this.primarySector = primarySector;
    }

    public String getPrimarySectorId() {
        return primarySectorId;
    }

    public void setPrimarySectorId(String primarySectorId) {
        this.primarySectorId = primarySectorId;
    }

    public List<String> getBodies() {
        return bodies;
    }

    public void setBodies(List<String> bodies) {
        this.bodies = bodies;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Article article = (Article) o;

        // Two null ids count as equal, so two fresh articles with no id are equal to each other.
        return id != null ? id.equals(article.id) : article.id == null;
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: the hash comes from the id only, with 0 for a null id, so
        // articles that are equal by id fall in the same bucket.
        return id != null ? id.hashCode() : 0;
    }
}
