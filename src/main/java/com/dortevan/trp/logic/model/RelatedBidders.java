/*
 * Holds three Bidder lists, read by Gson from the Awarded, Bidders and Prequalified keys. Any list
 * is null when its key is absent, and nothing here stops one company from appearing in more than
 * one list.
 */
package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Companies at a schedule step: awarded, bidding and prequalified.
 */
public class RelatedBidders implements Serializable {

    @SerializedName("Awarded")
    private List<Bidder> awarded;

    @SerializedName("Bidders")
    private List<Bidder> bidders;

    @SerializedName("Prequalified")
    private List<Bidder> prequalified;

    public List<Bidder> getAwarded() {
        return awarded;
    }

    public List<Bidder> getBidders() {
        return bidders;
    }

    public List<Bidder> getPrequalified() {
        return prequalified;
    }
}
