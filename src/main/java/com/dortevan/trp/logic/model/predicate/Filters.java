package com.dortevan.trp.logic.model.predicate;

import com.dortevan.trp.logic.model.TrpResponse;

import java.util.List;

/**
 * All filters offered for a list, built by FiltersDeserializer. Data is null when the reply held
 * no filters.
 */
public class Filters extends TrpResponse {

    private List<Filter> data;

    public List<Filter> getData() {
        return data;
    }

    public void setData(List<Filter> data) {
        this.data = data;
    }
}
