/*
 * Holds one project as read from JSON by Gson, with each field bound to the key in its
 * SerializedName annotation. Beside plain text fields it nests a schedule, an associated-project
 * tree, locations, capacities, setback reasons and six lists of contacts grouped by role. Start
 * and completion dates each come with a separate format string read from its own key, and nothing
 * here keeps a date and its format string consistent. Setters store what they are given and
 * getters return the same objects, and identity rests on the id alone.
 */
package com.dortevan.trp.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class Project implements Serializable {
    @SerializedName("Id")
    private String id;

    @SerializedName("FavoriteId")
    private String favoriteId;

    @SerializedName("Country")
    private String country;

    @SerializedName("IsoCountryCode")
    private String isoCountryCode;

    @SerializedName("PrimarySector")
    private String primarySector;

    @SerializedName("ProjectName")
    private String projectName;

    @SerializedName("ProjectStatus")
    private String projectStatus;

    @SerializedName("StartDate")
    private Date startDate;

    /**
     * The JSON key is StartDateFormate with a trailing e; Gson matches the annotation text
     * exactly, so the key must stay as written even though the field is named startDateFormat.
     */
    @SerializedName("StartDateFormate")
    private String startDateFormat;

    /**
     * BigDecimal keeps the value exactly as parsed from the JSON, with no binary floating-point
     * rounding.
     */
    @SerializedName("Value")
    private BigDecimal value;

    @SerializedName("Capacities")
    private List<ProjectCapacity> capacities;

    /**
     * The singular key Location maps to a list, so Gson expects a JSON array here and fails to
     * parse a single object under this key.
     */
    @SerializedName("Location")
    private List<Location> locations;

    @SerializedName("Background")
    private String background;

    @SerializedName("ScopeOfWork")
    private String scopeOfWork;

    @SerializedName("Aka")
    private String aka;

    @SerializedName("FacilityType")
    private String facilityType;

    @SerializedName("ContractType")
    private String contractType;

    @SerializedName("OwnershipType")
    private String ownershipType;

    @SerializedName("FinancingSource")
    private String financingSource;

    @SerializedName("CompletionDate")
    private Date completionDate;

    /**
     * Same trailing-e spelling as the start date format key; the key and its field must be kept
     * matched by hand.
     */
    @SerializedName("CompletionDateFormate")
    private String completionDateFormat;

    @SerializedName("ProjectSchedule")
    private ProjectSchedule projectSchedule;

    @SerializedName("ProjectPhase")
    private String projectPhase;

    /**
     * Two status fields come from different keys, ProjectStatus as text and ProjectStatusRaw as a
     * Status object; each is set on its own and nothing here derives one from the other.
     */
    @SerializedName("ProjectStatusRaw")
    private Status status;

    /**
     * Read from the key Type and kept as a plain string. ProjectType.get can map display names
     * such as Master or Sub-Contract to enum values, but no conversion happens here.
     */
    @SerializedName("Type")
    private String projectType;

    /**
     * The key is AssociatedProjectsTree, with a plural Projects that the field name lacks.
     */
    @SerializedName("AssociatedProjectsTree")
    private AssociatedProjectTree associatedProjectTree;

    /**
     * All six contact lists, owners through sub-contractors, share the Contact type and differ
     * only in their JSON keys, so moving an annotation moves contacts into a different role.
     */
    @SerializedName("Owners")
    private List<Contact> owners;

    @SerializedName("Developers")
    private List<Contact> developers;

    @SerializedName("Shareholders")
    private List<Contact> shareholders;

    @SerializedName("Contractors")
    private List<Contact> contractors;

    @SerializedName("Consultants")
    private List<Contact> consultants;

    @SerializedName("SubContractors")
    private List<Contact> subContractors;

    @SerializedName("PropertySegment")
    private String propertySegment;

    @SerializedName("ContractPhase")
    private String contractPhase;

    @SerializedName("SetbackReasons")
    private List<SetbackReason> setbackReasons;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getIsoCountryCode() {
        return isoCountryCode;
    }

    public void setIsoCountryCode(String isoCountryCode) {
        this.isoCountryCode = isoCountryCode;
    }

    public String getPrimarySector() {
        return primarySector;
    }

    public void setPrimarySector(String primarySector) {
        this.primarySector = primarySector;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectStatus() {
        return projectStatus;
    }

    public void setProjectStatus(String projectStatus) {
        this.projectStatus = projectStatus;
    }

    /**
     * Returns the stored Date itself; Date is mutable, so a caller that changes it changes this
     * project.
     */
    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    /**
     * Returns the stored list itself, not a copy, as do the other list getters; a caller that
     * edits it edits the project.
     */
    public List<ProjectCapacity> getCapacities() {
        return capacities;
    }

    public void setCapacities(List<ProjectCapacity> capacities) {
        this.capacities = capacities;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getScopeOfWork() {
        return scopeOfWork;
    }

    public void setScopeOfWork(String scopeOfWork) {
        this.scopeOfWork = scopeOfWork;
    }

    public String getAka() {
        return aka;
    }

    public void setAka(String aka) {
        this.aka = aka;
    }

    public String getFacilityType() {
        return facilityType;
    }

    public void setFacilityType(String facilityType) {
        this.facilityType = facilityType;
    }

    public String getContractType() {
        return contractType;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    public String getOwnershipType() {
        return ownershipType;
    }

    public void setOwnershipType(String ownershipType) {
        this.ownershipType = ownershipType;
    }

    public String getFinancingSource() {
        return financingSource;
    }

    public void setFinancingSource(String financingSource) {
        this.financingSource = financingSource;
    }

    public Date getCompletionDate() {
        return completionDate;
    }

    public void setCompletionDate(Date completionDate) {
        this.completionDate = completionDate;
    }

    public String getProjectPhase() {
        return projectPhase;
    }

    public void setProjectPhase(String projectPhase) {
        this.projectPhase = projectPhase;
    }

    public ProjectSchedule getProjectSchedule() {
        return projectSchedule;
    }

    public void setProjectSchedule(ProjectSchedule projectSchedule) {
        this.projectSchedule = projectSchedule;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public AssociatedProjectTree getAssociatedProjectTree() {
        return associatedProjectTree;
    }

    public void setAssociatedProjectTree(AssociatedProjectTree associatedProjectTree) {
        this.associatedProjectTree = associatedProjectTree;
    }

    public List<Contact> getOwners() {
        return owners;
    }

    public void setOwners(List<Contact> owners) {
        this.owners = owners;
    }

    public List<Contact> getDevelopers() {
        return developers;
    }

    public void setDevelopers(List<Contact> developers) {
        this.developers = developers;
    }

    public List<Contact> getShareholders() {
        return shareholders;
    }

    public void setShareholders(List<Contact> shareholders) {
        this.shareholders = shareholders;
    }

    public List<Contact> getContractors() {
        return contractors;
    }

    public void setContractors(List<Contact> contractors) {
        this.contractors = contractors;
    }

    public List<Contact> getConsultants() {
        return consultants;
    }

    public void setConsultants(List<Contact> consultants) {
        this.consultants = consultants;
    }

    public List<Contact> getSubContractors() {
        return subContractors;
    }

    public void setSubContractors(List<Contact> subContractors) {
        this.subContractors = subContractors;
    }

    public String getPropertySegment() {
        return propertySegment;
    }

    public void setPropertySegment(String propertySegment) {
        this.propertySegment = propertySegment;
    }

    public String getContractPhase() {
        return contractPhase;
    }

    public void setContractPhase(String contractPhase) {
        this.contractPhase = contractPhase;
    }

    public List<SetbackReason> getSetbackReasons() {
        return setbackReasons;
    }

    public void setSetbackReasons(List<SetbackReason> setbackReasons) {
        this.setbackReasons = setbackReasons;
    }

    /**
     * Returns the object read from ProjectStatusRaw, which is separate from the text returned by
     * getProjectStatus.
     */
    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Paired with getStartDate, but read from a separate key.
     */
    public String getStartDateFormat() {
        return startDateFormat;
    }

    public void setStartDateFormat(String startDateFormat) {
        this.startDateFormat = startDateFormat;
    }

    public String getCompletionDateFormat() {
        return completionDateFormat;
    }

    public void setCompletionDateFormat(String completionDateFormat) {
        this.completionDateFormat = completionDateFormat;
    }

    /**
     * Backed by the singular JSON key Location.
     */
    public List<Location> getLocations() {
        return locations;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Project project = (Project) o;

        // Two null ids count as equal, so any two projects with no id are equal.
        return id != null ? id.equals(project.id) : project.id == null;
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: the hash comes from the id only, with 0 for a null id.
        return id != null ? id.hashCode() : 0;
    }
}
