/*
 * Wraps a Response with an extra id, copying over its total, items and error fields.
 */
package com.dortevan.trp.logic.model;

public class IdResponse<T> extends Response<T>{

    private String id;

    public IdResponse(String id, Response<T> response) {
        setId(id);
        if (response != null) {
            setTotal(response.getTotal());
            setItems(response.getItems());
            setErrorCode(response.getErrorCode());
            setErrorMessage(response.getErrorMessage());
        } else {
            // With no source response, items becomes null instead of Response's empty default, so
            // Response.isNotVoid returns false for it.
            setItems(null);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
