/*
 * Models one notification about an entity as read from JSON: identifiers for the notification, the
 * favorite and the entity, a read flag, the receipt time kept as text, a header description and a
 * list of sections each holding its own header-style descriptions. All fields are read-only
 * through getters.
 */
package com.dortevan.trp.logic.model.notification;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Notification about an entity.
 *
 */
public class Notification implements Serializable {
  @SerializedName("Id")
  private String id;
  @SerializedName("FavoriteId")
  private String favoriteId;
  @SerializedName("EntityId")
  private String entityId;
  @SerializedName("EntityType")
  private String entityType;
  @SerializedName("IsRead")
  private boolean read;
  @SerializedName("ReceivedAt")
  private String receivedAt;
  /**
   * Read as its own JSON value and not derived from details, so it can differ from the size of the
   * details list.
   */
  @SerializedName("DetailsCount")
  private int detailsCount;
  @SerializedName("Header")
  private Header header;
  @SerializedName("Details")
  private List<Details> details;

  public List<Details> getDetails() {
    return details;
  }

  public int getDetailsCount() {
    return detailsCount;
  }

  public String getEntityId() {
    return entityId;
  }

  public String getEntityType() {
    return entityType;
  }

  public String getFavoriteId() {
    return favoriteId;
  }

  public Header getHeader() {
    return header;
  }

  public String getId() {
    return id;
  }

  public boolean isRead() {
    return read;
  }

  public String getReceivedAt() {
    return receivedAt;
  }

  public static class Header implements Serializable {
    @SerializedName("Description")
    private String description;

    public String getDescription() {
      return description;
    }
  }

  public static class Details implements Serializable {
    @SerializedName("SectionName")
    private String sectionName;
    /**
     * Reuses Header as the element type, so each entry in a section carries just a description
     * string.
     */
    @SerializedName("Descriptions")
    private List<Header> descriptions;

    public String getSectionName() {
      return sectionName;
    }

    public List<Header> getDescriptions() {
      return descriptions;
    }
  }
}
