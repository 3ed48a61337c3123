package com.dortevan.trp.logic.model.notification;

import java.util.ArrayList;

/**
 * List of notifications.
 *
 */
public class NotificationsList extends ArrayList<Notification> {}
