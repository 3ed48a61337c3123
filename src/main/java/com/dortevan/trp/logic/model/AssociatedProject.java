package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A node of the associated projects tree: the master project holds its package and contract
 * projects, each of which may hold more. Type is a ProjectType display name.
 */
public class AssociatedProject implements Serializable {

    @SerializedName("Id")
    private String id;

    @SerializedName("ProjectName")
    private String projectName;

    @SerializedName("Type")
    private String type;

    @SerializedName("Children")
    private List<AssociatedProject> children;

    public String getId() {
        return id;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getType() {
        return type;
    }

    public List<AssociatedProject> getChildren() {
        return children;
    }
}
