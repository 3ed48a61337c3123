/*
 * Carries one status bucket of a portfolio as read from JSON: a Status key with its display name,
 * the count and summed value of its projects, the value range, three supply counts and a free-form
 * extra string, all exposed read-only.
 */
package com.dortevan.trp.logic.model.company;

import com.google.gson.annotations.SerializedName;
import com.dortevan.trp.logic.model.Status;

import java.io.Serializable;

/**
 * Definition of project status.
 *
 */
public class PortfolioStatus implements Serializable {
  @SerializedName("Key")
  private Status key;
  @SerializedName("DisplayName")
  private String displayName;
  /**
   * Counts and supplies are int while values are long; a key missing from the JSON leaves its
   * primitive field at 0 and its reference fields at null.
   */
  @SerializedName("Total")
  private int total;
  @SerializedName("TotalValue")
  private long totalValue;
  @SerializedName("MaxValue")
  private long maxValue;
  @SerializedName("MinValue")
  private long minValue;
  @SerializedName("TotalSupply")
  private int totalSupply;
  @SerializedName("CurrentSupply")
  private int currentSupply;
  @SerializedName("ExpectedSupply")
  private int expectedSupply;
  @SerializedName("AdditionalData")
  private String additionalData;

  public String getAdditionalData() {
    return additionalData;
  }

  public int getCurrentSupply() {
    return currentSupply;
  }

  public String getDisplayName() {
    return displayName;
  }

  public int getExpectedSupply() {
    return expectedSupply;
  }

  public Status getKey() {
    return key;
  }

  public long getMaxValue() {
    return maxValue;
  }

  public long getMinValue() {
    return minValue;
  }

  public int getTotal() {
    return total;
  }

  public int getTotalSupply() {
    return totalSupply;
  }

  public long getTotalValue() {
    return totalValue;
  }
}
