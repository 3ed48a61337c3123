/*
 * Binds the four views of a notification row to a holder's fields and clears them again. The
 * constructor looks up each view by id in the given root and fails if a view is absent or of the
 * wrong type. A later unbind nulls those fields once and refuses a second call.
 */
package com.dortevan.trp.ui.notifications;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortevan.trp.R;

public class NotificationsAdapter$NotificationHolder_ViewBinding implements Unbinder {
  private NotificationsAdapter.NotificationHolder target;

  @UiThread
  public NotificationsAdapter$NotificationHolder_ViewBinding(NotificationsAdapter.NotificationHolder target,
      View source) {
    this.target = target;

    target.section = Utils.findRequiredViewAsType(source, R.id.section, "field 'section'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.unread = Utils.findRequiredViewAsType(source, R.id.unread, "field 'unread'", ImageView.class);
    // The markAsRead field is filled from the mark_read_progress view, not from a view named after
    // the field.
    target.markAsRead = Utils.findRequiredViewAsType(source, R.id.mark_read_progress, "field 'markAsRead'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationsAdapter.NotificationHolder target = this.target;
    // A second unbind finds the target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.section = null;
    target.description = null;
    target.unread = null;
    target.markAsRead = null;
  }
}
