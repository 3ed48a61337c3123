/*
 * Two kinds of cloud detection, text or label, with no extra data.
 */
package com.dortevan.trp.logic.model;

public enum CloudDetectionType {

    TEXT_DETECTION,
    LABEL_DETECTION

}
