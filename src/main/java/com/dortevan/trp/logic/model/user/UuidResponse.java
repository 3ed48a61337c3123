/*
 * Response type exposing a single uuid field that has no setter.
 */
package com.dortevan.trp.logic.model.user;

import com.dortevan.trp.logic.model.TrpResponse;

public class UuidResponse extends TrpResponse {

    private String uuid;

    public String getUuid() {
        return uuid;
    }
}
