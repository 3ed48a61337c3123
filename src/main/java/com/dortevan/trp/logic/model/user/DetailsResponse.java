/*
 * Response whose GetAllUserDetailsResponse member is kept by Gson as a raw JSON tree, which User's
 * constructor later walks.
 */
package com.dortevan.trp.logic.model.user;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.dortevan.trp.logic.model.TrpResponse;

public class DetailsResponse extends TrpResponse {

    @SerializedName("GetAllUserDetailsResponse")
    private JsonElement details;

    public JsonElement getDetails() {
        return details;
    }

}
