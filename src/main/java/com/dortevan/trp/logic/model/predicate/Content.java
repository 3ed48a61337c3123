/*
 * Represents a selected filter value, carrying the owning filter's name, the value and a link to
 * that filter.
 */
package com.dortevan.trp.logic.model.predicate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A value of a filter, named after its parent filter.
 *
 */

public class Content implements Serializable {
  @SerializedName("Name")
  private String name;
  @SerializedName("Value")
  private String value;
  private Filter parent;

  /**
   * The name is copied from the parent once here, so a later setParent changes the link but not
   * the name.
   */
  public Content(Filter parent, String value) {
    this.name = parent.getName();
    this.value = value;
    this.parent = parent;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public Filter getParent() {
    return parent;
  }

  public void setParent(Filter parent) {
    this.parent = parent;
  }

  // Walks up from the parent filter to the top-level filter.
  public Filter origin() {
    // Starts at the parent rather than this content, so the parent must be set; with filter A
    // above filter B and B as parent, it returns A.
    Filter root = this.parent;
    while (root.getParent() != null) {
      root = root.getParent();
    }
    return root;
  }

  @Override
  public boolean equals(Object o) {
    boolean equals = false;
    if (this == o) {
      equals = true;
    } else if (o != null && this.getClass() == o.getClass()) {
      Content that = (Content) o;
      // Null-safe on both fields and ignores the parent, so equal name and value coming from
      // different filters compare equal.
      equals = (name != null) ? name.equals(that.name) : that.name == null;
      equals = equals && ((value != null) ? value.equals(that.value) : that.value == null);
    }
    return equals;
  }

  @Override
  public int hashCode() {
    int result = (name != null) ? name.hashCode() : 0;
    result = 31 * result + ((value != null) ? value.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "Content{" +
        "name='" + name + '\'' +
        '}';
  }
}
