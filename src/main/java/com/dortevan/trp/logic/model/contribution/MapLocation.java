package com.dortevan.trp.logic.model.contribution;

import java.io.Serializable;
import java.util.List;

/**
 * A place picked for a contribution, with the map snapshots taken there.
 */
public class MapLocation implements Serializable {

    private double latitude;
    private double longitude;
    private String address;
    private List<Image> mySnapshots;

    /**
     * mySnapshots is kept as given and must be mutable: the form removes snapshots from it.
     */
    public MapLocation(double latitude, double longitude, String address, List<Image> mySnapshots) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.mySnapshots = mySnapshots;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public List<Image> getMySnapshots() {
        return mySnapshots;
    }
}
