/*
 * Stores the schedule TableLayout from the fragment's root view in scheduleView and nulls it in
 * unbind; nothing else in the table is touched here.
 */
package com.dortevan.trp.ui.projects.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TableLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortevan.trp.R;

/**
 * Binds the schedule table; its rows have their own ScheduleHolder binding.
 */
public class ScheduleFragment_ViewBinding implements Unbinder {
  private ScheduleFragment target;

  @UiThread
  public ScheduleFragment_ViewBinding(ScheduleFragment target, View source) {
    this.target = target;

    // Required and cast to TableLayout, so binding fails if the layout lacks this id or gives it
    // another type.
    target.scheduleView = Utils.findRequiredViewAsType(source, R.id.schedule, "field 'scheduleView'", TableLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scheduleView = null;
  }
}
