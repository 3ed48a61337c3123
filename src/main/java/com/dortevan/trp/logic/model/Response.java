package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;
import com.dortevan.trp.logic.util.Lists;

import java.util.Collections;
import java.util.List;

/**
 * The Response object is a container object holding a list of items and their total count.
 * The object is parametrized so the contents of the Items list will depend on the type of the response.
 */
public class Response<T> extends TrpResponse {

    /**
     * Raw shared sentinel. isNotVoid checks it by identity, so it must never be mutated.
     */
    public static final Response VOID = new Response();

    @SerializedName("Total")
    private int total;

    /**
     * Defaults to an immutable empty list, so adding to it throws UnsupportedOperationException.
     */
    @SerializedName("Items")
    private List<T> items = Collections.emptyList();

    /**
     * Both arguments must be non-null. The result is a new object, so neither input changes, and
     * its total comes from r2 only.
     */
    public static <T> Response<T> merge(Response<T> r1, Response<T> r2) {
        Response<T> result = new Response<>();

        result.setItems(Lists.merge(r1.getItems(), r2.getItems()));
        result.setTotal(r2.getTotal());

        return result;
    }

    public static <T> boolean isNotVoid(Response<T> response) {
        return response != null && response != VOID && response.getItems() != null;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
