/*
 * Names five project kinds, each with a display name, and looks one up by that name through a
 * table filled once from values().
 */
package com.dortevan.trp.logic.model;

import java.util.Hashtable;
import java.util.Map;

public enum ProjectType {
    MASTERPROJECT("Master"),
    CONTRACTPROJECT("Contract"),
    PACKAGEPROJECT("Package"),
    STANDALONEPROJECT("Standalone"),
    SUBCONTRACTPROJECT("Sub-Contract");

    private String displayName;
    private static final Map<String, ProjectType> projectTypeMap = new Hashtable<>();

    static {
        ProjectType[] values = ProjectType.values();
        for (ProjectType type : values) {
            projectTypeMap.put(type.getDisplayName(), type);
        }
    }

    /**
     * Exact match on the display name: get("Sub-Contract") gives SUBCONTRACTPROJECT, while
     * "SUBCONTRACTPROJECT" or a different case gives null, and a null argument throws because
     * Hashtable rejects null keys.
     */
    public static ProjectType get(String type) {
        return projectTypeMap.get(type);
    }

    ProjectType(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
