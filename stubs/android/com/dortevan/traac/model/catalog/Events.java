// Stand-in for a Traac event: a name and a copy of its parameters.
package com.dortevan.traac.model.catalog;

import java.util.HashMap;
import java.util.Map;

public class Events {

    private final String name;
    private final Map<String, String> params;

    private Events(String name, Map<String, String> params) {
        this.name = name;
        this.params = params;
    }

    public static Events fromMap(String name, Map<String, String> params) {
        return new Events(name, new HashMap<>(params));
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
