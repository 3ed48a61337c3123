/*
 * Flattens a JSON object whose values are notification arrays into a single NotificationsList. It
 * deserializes each element in key order and then reverses the combined list.
 */
package com.dortevan.trp.logic.network.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.dortevan.trp.logic.model.notification.Notification;
import com.dortevan.trp.logic.model.notification.NotificationsList;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

public class NotificationsListDeserializer implements JsonDeserializer<NotificationsList> {
    @Override
    public NotificationsList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        NotificationsList result = new NotificationsList();

        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            // Every top-level value must be an array; any other value makes getAsJsonArray throw.
            JsonArray jArray = entry.getValue().getAsJsonArray();
            for (int i = 0; i < jArray.size(); i++) {
                result.add(context.deserialize(jArray.get(i), Notification.class));
            }
        }
        // The reversal spans the concatenated list rather than each array. For example, arrays
        // [a1, a2] then [b1] give [a1, a2, b1], which reverses to [b1, a2, a1].
        Collections.reverse(result);
        return result;
    }
}
