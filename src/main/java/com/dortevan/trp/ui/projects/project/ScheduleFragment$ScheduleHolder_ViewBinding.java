/*
 * Looks up each view of a schedule row by its id inside the given source view and stores it in the
 * matching field of a ScheduleHolder, then drops those references again in unbind. The constructor
 * fills every field at once, and unbind is meant to follow exactly once; a second call fails
 * instead of silently passing.
 */
package com.dortevan.trp.ui.projects.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortevan.trp.R;

import orwir.widget.expandable.layout.ExpandableLayout;

public class ScheduleFragment$ScheduleHolder_ViewBinding implements Unbinder {
  /**
   * Holds the row being bound until unbind; null here marks the bindings as already cleared.
   */
  private ScheduleFragment.ScheduleHolder target;

  @UiThread
  public ScheduleFragment$ScheduleHolder_ViewBinding(ScheduleFragment.ScheduleHolder target,
      View source) {
    this.target = target;

    // Each lookup must find its id under source; the quoted text names the field in the error
    // raised when the view is absent or is not of the requested type.
    target.dayMonth = Utils.findRequiredViewAsType(source, R.id.day_month, "field 'dayMonth'", TextView.class);
    target.year = Utils.findRequiredViewAsType(source, R.id.year, "field 'year'", TextView.class);
    // circle is declared as a plain View, so no type check or cast is requested.
    target.circle = Utils.findRequiredView(source, R.id.circle, "field 'circle'");
    target.phase = Utils.findRequiredViewAsType(source, R.id.phase, "field 'phase'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.awardedView = Utils.findRequiredViewAsType(source, R.id.awarded, "field 'awardedView'", LinearLayout.class);
    target.sector = Utils.findRequiredViewAsType(source, R.id.sector, "field 'sector'", TextView.class);
    target.companyName = Utils.findRequiredViewAsType(source, R.id.company_name, "field 'companyName'", TextView.class);
    target.expandableLayout = Utils.findRequiredViewAsType(source, R.id.expandable, "field 'expandableLayout'", ExpandableLayout.class);
    target.bidders = Utils.findRequiredViewAsType(source, R.id.bidders, "field 'bidders'", RecyclerView.class);
    target.expandableLayoutPrequalified = Utils.findRequiredViewAsType(source, R.id.expandable_prequalified, "field 'expandableLayoutPrequalified'", ExpandableLayout.class);
    target.biddersPrequalified = Utils.findRequiredViewAsType(source, R.id.bidders_prequalified, "field 'biddersPrequalified'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleFragment.ScheduleHolder target = this.target;
    // Guards against a second unbind, which would otherwise null the fields of a holder that may
    // already be rebound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding forgets its target first, so later calls hit the guard above.
    this.target = null;

    // Nulling every bound field stops the holder from keeping the row's views reachable.
    target.dayMonth = null;
    target.year = null;
    target.circle = null;
    target.phase = null;
    target.description = null;
    target.awardedView = null;
    target.sector = null;
    target.companyName = null;
    target.expandableLayout = null;
    target.bidders = null;
    target.expandableLayoutPrequalified = null;
    target.biddersPrequalified = null;
  }
}
