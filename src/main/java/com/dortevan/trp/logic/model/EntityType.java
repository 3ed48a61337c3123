package com.dortevan.trp.logic.model;

/**
 * Kinds of search result. The name is sent as the search's EntityType.
 */
public enum EntityType {
    PROJECT("Project"),
    COMPANY("Company"),
    NEWS("News"),
    CONTACT("Contact");

    private final String name;

    EntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
