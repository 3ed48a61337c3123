/*
 * Holds autosuggest matches split by kind into four lists of Entity, read by Gson from the
 * Companies, Contacts, News and Projects keys. Each list starts as an empty list, so a kind whose
 * key is absent from the JSON reads as empty rather than null, and callers can iterate all four
 * without null checks.
 */
package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * This object contains the result of an autosuggest call.
 */
public class ResponseAutoSuggest extends TrpResponse {

    /**
     * Collections.emptyList() is immutable, so adding to a default list throws
     * UnsupportedOperationException; replace it through the setter instead.
     */
    @SerializedName("Companies")
    private List<Entity> companies = Collections.emptyList();

    @SerializedName("Contacts")
    private List<Entity> contacts = Collections.emptyList();

    @SerializedName("News")
    private List<Entity> news = Collections.emptyList();

    @SerializedName("Projects")
    private List<Entity> projects = Collections.emptyList();

    public List<Entity> getCompanies() {
        return companies;
    }

    public void setCompanies(List<Entity> companies) {
        this.companies = companies;
    }

    public List<Entity> getContacts() {
        return contacts;
    }

    public void setContacts(List<Entity> contacts) {
        this.contacts = contacts;
    }

    public List<Entity> getNews() {
        return news;
    }

    public void setNews(List<Entity> news) {
        this.news = news;
    }

    public List<Entity> getProjects() {
        return projects;
    }

    public void setProjects(List<Entity> projects) {
        this.projects = projects;
    }

}
