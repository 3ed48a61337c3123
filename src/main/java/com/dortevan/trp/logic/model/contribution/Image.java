/*
 * Describes a contributed image by URL, billboard flag, tags, coordinates and satellite flag, all
 * mutable through setters; identity rests on the URL and billboard flag alone.
 */
package com.dortevan.trp.logic.model.contribution;

import com.dortevan.trp.logic.model.Tag;

import java.io.Serializable;

public class Image implements Serializable {
  private String url;
  private boolean billboard;
  private Tag tags;
  private double lat;
  private double lon;
  private boolean satellite;

  public Image(String url, boolean billboard, Tag tags, double lat, double lon, boolean satellite) {
    this.url = url;
    this.billboard = billboard;
    this.tags = tags;
    this.lat = lat;
    this.lon = lon;
    this.satellite = satellite;
  }

  /**
   * Fields not set by a shorter constructor keep Java defaults: here billboard and satellite stay
   * false and tags stays null.
   */
  public Image(String url, double lat, double lon) {
    this.url = url;
    this.lat = lat;
    this.lon = lon;
  }

  public Image(String url, boolean billboard) {
    this.url = url;
    this.billboard = billboard;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public boolean isBillboard() {
    return billboard;
  }

  public void setBillboard(boolean billboard) {
    this.billboard = billboard;
  }

  public Tag getTags() {
    return tags;
  }

  public void setTags(Tag tags) {
    this.tags = tags;
  }

  public double getLat() {
    return lat;
  }

  public void setLat(double lat) {
    this.lat = lat;
  }

  public double getLon() {
    return lon;
  }

  public void setLon(double lon) {
    this.lon = lon;
  }

  public boolean isSatellite() {
    return satellite;
  }

  public void setSatellite(boolean satellite) {
    this.satellite = satellite;
  }

  /**
   * Location, tags and satellite are ignored, so two images at different coordinates with the same
   * url and billboard flag compare equal.
   */
  @Override
  public boolean equals(Object o) {
    boolean equals = false;
    if (this == o) {
      equals = true;
    } else if (o != null && this.getClass() == o.getClass()) {
      Image that = (Image) o;
      equals = this.billboard == that.billboard;
      equals = equals && this.url.equals(that.url);
    }
    return equals;
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals; for a url hashing to 10 with billboard true the result
    // is 31*10+1 = 311.
    int result = url.hashCode();
    result = 31 * result + (billboard ? 1 : 0);
    return result;
  }
}
