/*
 * Holds one schedule entry read from JSON by Gson: a date as a Date and as preformatted text,
 * description, phase and event strings, a flag and the related bidders. The two date fields come
 * from separate keys, Date and FormatedDate, and nothing here derives one from the other, so they
 * can disagree if the payload sends mismatched values.
 */
package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class ProjectScheduleItem implements Serializable {

    /**
     * The key is spelled FormatedDate with a single t, and it must match the payload exactly for
     * Gson to fill the field.
     */
    @SerializedName("FormatedDate")
    private String formatedDate;

    @SerializedName("Date")
    private Date date;

    @SerializedName("Description")
    private String description;

    @SerializedName("Phase")
    private String phase;

    @SerializedName("Event")
    private String event;

    /**
     * A missing key leaves this false, the boolean default; relatedBidders is read regardless of
     * this flag, so it may be filled while the flag is false.
     */
    @SerializedName("ShowCompaniesToBid")
    private boolean showCompaniesToBid;

    @SerializedName("RelatedBidders")
    private RelatedBidders relatedBidders;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getFormatedDate() {
        return formatedDate;
    }

    public void setFormatedDate(String formatedDate) {
        this.formatedDate = formatedDate;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public RelatedBidders getRelatedBidders() {
        return relatedBidders;
    }

    public void setRelatedBidders(RelatedBidders relatedBidders) {
        this.relatedBidders = relatedBidders;
    }

    public boolean isShowCompaniesToBid() {
        return showCompaniesToBid;
    }

    public void setShowCompaniesToBid(boolean showCompaniesToBid) {
        this.showCompaniesToBid = showCompaniesToBid;
    }
}
