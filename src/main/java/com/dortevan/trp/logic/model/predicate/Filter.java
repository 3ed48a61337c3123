/*
 * Models a filter read from JSON with an id, name, value, field path, content values, extra
 * parameters and nested child filters, plus a parent link set through setParent that origin climbs
 * to reach the top-level ancestor.
 */
package com.dortevan.trp.logic.model.predicate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A filter with its content values, additional parameters and nested filters.
 *
 */
public class Filter implements Serializable {
  @SerializedName("Id")
  private String id;
  @SerializedName("Name")
  private String name;
  @SerializedName("Content")
  private List<Content> content;
  @SerializedName("Value")
  private String value;
  /**
   * Typed as Object, so it holds whatever value shape the JSON gives for that key.
   */
  @SerializedName("PathToField")
  private Object pathToField;
  @SerializedName("AdditionalParams")
  private List<AdditionalParams> additionalParams;
  @SerializedName("Filters")
  private List<Filter> filters;

  private Filter parent;

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public List<Content> getContent() {
    return content;
  }

  public List<Filter> getFilters() {
    return filters;
  }

  public List<AdditionalParams> getAdditionalParams() {
    return additionalParams;
  }

  public Object getPathToField() {
    return pathToField;
  }

  public String getValue() {
    return value;
  }

  public Filter getParent() {
    return parent;
  }

  public void setParent(Filter parent) {
    this.parent = parent;
  }

  // Walks up to the top-level filter.
  public Filter origin() {
    // Starts at this filter, so a filter with no parent is its own origin; for C under B under A
    // it returns A.
    Filter root = this;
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
      Filter that = (Filter) o;
      // Identity is the id alone: two filters with the same id, or both with a null id, are equal
      // whatever their names or children.
      equals = id != null ? id.equals(that.id) : that.id == null;
    }
    return equals;
  }

  @Override
  public int hashCode() {
    return id != null ? id.hashCode() : 0;
  }

  @Override
  public String toString() {
    return "Filter{" +
        "name='" + name + '\'' +
        '}';
  }
}
