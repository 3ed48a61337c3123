package com.dortevan.trp.logic.model;

/**
 * Project status. The constant names are the server's values. The label is what the screens show;
 * it starts as the English name and may be replaced by the server's display name.
 */
public enum Status {
    ONGOING("Ongoing"),
    ON_HOLD("On Hold"),
    COMPLETED("Completed"),
    CANCELLED("Cancelled"),
    DELAYED("Delayed");

    private String label;

    Status(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
