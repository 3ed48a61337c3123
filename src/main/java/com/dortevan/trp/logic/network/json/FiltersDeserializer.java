/*
 * Builds a Filters object from a JSON response by taking the Items array under a FiltersData key
 * and deserializing it as a Filter list. It then walks each resulting filter tree so that every
 * nested Filter and Content holds a back-reference to its enclosing filter. Top-level filters get
 * no parent.
 */
package com.dortevan.trp.logic.network.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.dortevan.trp.logic.model.predicate.Content;
import com.dortevan.trp.logic.model.predicate.Filter;
import com.dortevan.trp.logic.model.predicate.Filters;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class FiltersDeserializer implements JsonDeserializer<Filters> {
    private static final String FILTERS_DATA = "FiltersData";

    @Override
    public Filters deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Filters result = new Filters();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            // The match is by substring, so any key containing FiltersData qualifies. If several
            // keys match, the last one in object order overwrites the earlier data.
            if (entry.getKey().contains(FILTERS_DATA)) {
                // The matched value must be an object with an Items array; a non-object value
                // makes Gson throw.
                result.setData(context.deserialize(entry.getValue().getAsJsonObject().getAsJsonArray("Items"),
                        new TypeToken<List<Filter>>() {
                        }.getType()));
            }
        }
        // Data stays null when no key matched, and the parent pass is skipped.
        if (result.getData() != null) {
            for (Filter filter : result.getData()) {
                injectParent(filter);
            }
        }
        return result;
    }

    // recursively inject parent to all filters
    private void injectParent(Filter parent) {
        // Depth-first: a child's parent is set before its own children are visited, so the whole
        // subtree is linked in one pass.
        if (parent.getFilters() != null) {
            for (Filter filter : parent.getFilters()) {
                filter.setParent(parent);
                injectParent(filter);
            }
        }
        // Content entries are leaves; they receive the back-reference but are not descended into.
        if (parent.getContent() != null) {
            for (Content content : parent.getContent()) {
                content.setParent(parent);
            }
        }
    }
}
