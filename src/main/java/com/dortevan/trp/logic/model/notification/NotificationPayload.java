/*
 * Reduces a notification to the four identifiers a payload needs, copied from it at construction.
 */
package com.dortevan.trp.logic.model.notification;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Notification in payload format.
 *
 */
public class NotificationPayload implements Serializable {
  // Notification properties:

  @SerializedName("Id")
  private String id;
  @SerializedName("EntityId")
  private String entityId;
  @SerializedName("EntityType")
  private String entityType;
  @SerializedName("FavoriteId")
  private String favoriteId;

  /**
   * The read flag, receipt time, header and details are not carried over; the notification
   * argument must be non-null.
   */
  public NotificationPayload(Notification notification) {
    this.id = notification.getId();
    this.entityId = notification.getEntityId();
    this.entityType = notification.getEntityType();
    this.favoriteId = notification.getFavoriteId();
  }
}
