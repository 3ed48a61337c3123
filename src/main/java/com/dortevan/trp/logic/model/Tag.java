/*
 * Holds two annotation strings, one for text and one for labels, with toString giving only the
 * text one.
 */
package com.dortevan.trp.logic.model;

import java.io.Serializable;

public class Tag implements Serializable {

    private String textAnnotations;
    private String labelAnnotations;


    public String getTextAnnotations() {
        return textAnnotations;
    }

    public void setTextAnnotations(String textAnnotations) {
        this.textAnnotations = textAnnotations;
    }

    public String getLabelAnnotations() {
        return labelAnnotations;
    }

    public void setLabelAnnotations(String labelAnnotations) {
        this.labelAnnotations = labelAnnotations;
    }

    @Override
    public String toString() {
        return textAnnotations;
    }
}
