/*
 * Connects AssociatedFragment's three view fields to views found by id in its inflated layout, and
 * clears them again on unbind. Binding happens in the constructor, and unbind may run only once.
 */
package com.dortevan.trp.ui.projects.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortevan.trp.R;

public class AssociatedFragment_ViewBinding implements Unbinder {
  private AssociatedFragment target;

  @UiThread
  public AssociatedFragment_ViewBinding(AssociatedFragment target, View source) {
    this.target = target;

    // Each lookup is required: the ButterKnife helper throws if the id is missing or the view has
    // another type, naming the field in the message.
    target.packageCount = Utils.findRequiredViewAsType(source, R.id.package_count, "field 'packageCount'", TextView.class);
    target.contractCount = Utils.findRequiredViewAsType(source, R.id.contract_count, "field 'contractCount'", TextView.class);
    target.associatedView = Utils.findRequiredViewAsType(source, R.id.associated, "field 'associatedView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociatedFragment target = this.target;
    // target is nulled before the fields are cleared, so a second unbind reaches this check and
    // throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.packageCount = null;
    target.contractCount = null;
    target.associatedView = null;
  }
}
