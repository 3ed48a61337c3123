/*
 * Wraps the notifications service reply: a Projects block with the total and unread counts and the
 * item list, plus shortcut getters on the response that delegate to that block.
 */
package com.dortevan.trp.logic.model.notification;

import com.google.gson.annotations.SerializedName;
import com.dortevan.trp.logic.model.TrpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Project notifications service response.
 *
 */
public class NotificationsResponse extends TrpResponse {
  /**
   * Starts as a new Projects so the shortcut getters can delegate without a null check while this
   * default is in place.
   */
  @SerializedName("Projects")
  private Projects projects = new Projects();

  public static class Projects implements Serializable {
    @SerializedName("Total")
    private int total;
    @SerializedName("TotalUnread")
    private int unread;
    @SerializedName("Items")
    private NotificationsList items = new NotificationsList();

    public NotificationsList getItems() {
      return items;
    }

    public int getTotal() {
      return total;
    }

    public int getUnread() {
      return unread;
    }
  }

  public Projects getProjects() {
    return projects;
  }

  public int getUnread() {
    return projects.getUnread();
  }

  public List<Notification> getNotifications() {
    return projects.getItems();
  }
}
