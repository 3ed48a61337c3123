/*
 * Holds one contribution as a plain mutable bean. Each getter returns the held value and each
 * setter stores what it is given, with no checks or copies, and addImage appends to the image list
 * held at that moment. Nothing here needs a call order, and id, completionPercent and sent start
 * at 0 or false until set.
 */
package com.dortevan.trp.logic.model.contribution;

import com.dortevan.trp.logic.model.Status;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user's report on a project, kept as Gson JSON and sent by mail. Id 0 means not stored yet.
 * The text fields start as "" and the image list as empty, since the mail template and the form
 * read them without null checks.
 */
public class Contribution implements Serializable {

    private long id;
    private String userName = "";
    private String userEmail = "";
    private String userPhoneNumber = "";
    private String projectName = "";
    private String projectId = "";
    private String developerName = "";
    private String consultantName = "";
    private String contractorName = "";
    private String plotNumber = "";
    private String comments = "";
    /**
     * Unlike the text fields, status, mapLocation and contacts start null, so code reading these
     * three must allow for null.
     */
    private Status status;
    /**
     * Stored exactly as passed: nothing keeps it within 0 to 100.
     */
    private int completionPercent;
    private MapLocation mapLocation;
    /**
     * getImages hands out this live list, so changes made through it change the contribution.
     * After setImages, addImage appends to the new list instead, which must then be non-null and
     * support add.
     */
    private List<Image> images = new ArrayList<>();
    private List<String> contacts;
    /**
     * Only setSent changes it; the class itself never sets it to true.
     */
    private boolean sent;

    public Contribution() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public String getConsultantName() {
        return consultantName;
    }

    public void setConsultantName(String consultantName) {
        this.consultantName = consultantName;
    }

    public String getContractorName() {
        return contractorName;
    }

    public void setContractorName(String contractorName) {
        this.contractorName = contractorName;
    }

    public String getPlotNumber() {
        return plotNumber;
    }

    public void setPlotNumber(String plotNumber) {
        this.plotNumber = plotNumber;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getCompletionPercent() {
        return completionPercent;
    }

    public void setCompletionPercent(int completionPercent) {
        this.completionPercent = completionPercent;
    }

    public MapLocation getMapLocation() {
        return mapLocation;
    }

    public void setMapLocation(MapLocation mapLocation) {
        this.mapLocation = mapLocation;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    /**
     * Duplicates are kept: adding the same image twice gives two entries.
     */
    public void addImage(Image image) {
        images.add(image);
    }

    public List<String> getContacts() {
        return contacts;
    }

    public void setContacts(List<String> contacts) {
        this.contacts = contacts;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }
}
