/*
 * Binds the notifications screen's RecyclerView and progress bar into the activity on top of the
 * base bindings; unbind nulls both and then runs the base unbind.
 */
package com.dortevan.trp.ui.notifications;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.dortevan.trp.R;
import com.dortevan.trp.ui.base.BaseActivity_ViewBinding;

/**
 * Binds the notifications list and its progress bar.
 */
public class NotificationsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private NotificationsActivity target;

  @UiThread
  public NotificationsActivity_ViewBinding(NotificationsActivity target) {
    // Uses the decor view as root, so it must run after the activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationsActivity_ViewBinding(NotificationsActivity target, View source) {
    super(target, source);

    this.target = target;

    // The field notifications comes from the generic id list, so the layout has to use that id for
    // the RecyclerView.
    target.notifications = Utils.findRequiredViewAsType(source, R.id.list, "field 'notifications'", RecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    NotificationsActivity target = this.target;
    // Guards against a second unbind, which would otherwise also repeat the base unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notifications = null;
    target.progress = null;

    super.unbind();
  }
}
