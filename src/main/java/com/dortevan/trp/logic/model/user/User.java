/*
 * Represents a user as a uuid plus a name-to-value attribute map read out of a DetailsResponse.
 * All the typed getters go through getString, which returns an empty string instead of null when
 * an attribute is missing or the map is absent. Login state, equality and hashing depend only on
 * uuid.
 */
package com.dortevan.trp.logic.model.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class User implements Serializable {
    /**
     * Shared instance with null uuid and attrs: isLogged is false and every getter yields an empty
     * string.
     */
    public static final User ANONYMOUS = new User();

    private String uuid;
    private Map<String, String> attrs;

    public User() {
    }

    public User(DetailsResponse response) {
        // Takes only the first element of the user array; an empty array or a missing member makes
        // Gson throw instead of yielding a partial user.
        JsonObject user = response.getDetails().getAsJsonObject().getAsJsonArray("user").get(0).getAsJsonObject();
        this.uuid = user.get("uuid").getAsString();
        attrs = new HashMap<>();
        JsonArray jAttrs = user.getAsJsonObject("attributeMap").getAsJsonArray("userAttribute");
        for (int i = 0; i < jAttrs.size(); i++) {
            JsonObject attr = jAttrs.get(i).getAsJsonObject();
            // A later attribute with the same name overwrites the earlier value.
            attrs.put(attr.get("name").getAsString(), attr.get("value").getAsString());
        }
    }

    public String getUuid() {
        return uuid;
    }

    public String getEmail() {
        return getString("EmailAddress");
    }

    public String getAddress() {
        return getString("Address");
    }

    public String getFullName() {
        return getString("FullName");
    }

    public String getPhoneNumber() {
        return getString("TelephoneNumber");
    }

    public String getCity() {
        return getString("City");
    }

    public String getCountry() {
        return getString("Country");
    }

    /**
     * A null attr name also yields an empty string rather than a lookup.
     */
    public String getString(String attr) {
        String value = "";
        if (attrs != null && attr != null) {
            value = attrs.get(attr);
            if (value == null) value = "";
        }
        return value;
    }

    public boolean isLogged() {
        // An empty uuid counts as not logged in, the same as null.
        return uuid != null && uuid.length() > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        return uuid != null ? uuid.equals(user.uuid) : user.uuid == null;

    }

    @Override
    public int hashCode() {
        return uuid != null ? uuid.hashCode() : 0;
    }
}
