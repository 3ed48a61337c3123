/*
 * Turns an image-annotation JSON response into a Tag. It reads only the description of the first
 * text annotation and of the first label annotation in the first response.
 */
package com.dortevan.trp.logic.network.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.dortevan.trp.logic.model.Tag;

import java.lang.reflect.Type;

public class TagsDeserializer implements JsonDeserializer<Tag> {
    @Override
    public Tag deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Tag tag = new Tag();

        // Without a responses array, an empty Tag is returned instead of an error.
        JsonArray responses = json.getAsJsonObject().getAsJsonArray("responses");
        if (responses != null) {
            // Only the first response is read, and an empty responses array fails here with an
            // index error. An absent textAnnotations array leaves the text unset.
            JsonArray textAnnotations = responses.get(0).getAsJsonObject().getAsJsonArray("textAnnotations");
            if (textAnnotations != null) {
                JsonElement element = textAnnotations.get(0).getAsJsonObject().get("description");
                if (element != null) {
                    tag.setTextAnnotations(element.getAsString());
                }
            }

            // This is checked independently of the text branch, so a Tag may carry a label, text,
            // both or neither. An empty labelAnnotations array fails on get(0).
            JsonArray labelAnnotations = responses.get(0).getAsJsonObject().getAsJsonArray("labelAnnotations");
            if (labelAnnotations != null) {
                JsonElement element = labelAnnotations.get(0).getAsJsonObject().get("description");
                if (element != null) {
                    tag.setLabelAnnotations(element.getAsString());
                }
            }
        }

        return tag;
    }
}
