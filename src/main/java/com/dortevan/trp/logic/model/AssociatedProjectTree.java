/*
 * Carries the master project of a group of linked projects together with counts of contract and
 * package projects, read from JSON through Gson's SerializedName keys. The two counts are plain
 * ints stored apart from the master, so nothing here checks them against it, and a count missing
 * from the JSON reads as 0.
 */
package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssociatedProjectTree implements Serializable {

    @SerializedName("MasterProject")
    private AssociatedProject masterProject;

    @SerializedName("TotalContractProjects")
    private int totalContractProjects;

    @SerializedName("TotalPackageProjects")
    private int totalPackageProjects;

    public AssociatedProject getMasterProject() {
        return masterProject;
    }

    public void setMasterProject(AssociatedProject masterProject) {
        this.masterProject = masterProject;
    }

    public int getTotalContractProjects() {
        return totalContractProjects;
    }

    public void setTotalContractProjects(int totalContractProjects) {
        this.totalContractProjects = totalContractProjects;
    }

    public int getTotalPackageProjects() {
        return totalPackageProjects;
    }

    public void setTotalPackageProjects(int totalPackageProjects) {
        this.totalPackageProjects = totalPackageProjects;
    }
}
