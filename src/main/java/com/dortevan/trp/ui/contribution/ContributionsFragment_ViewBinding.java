/*
 * Stores the tab's contributions list in the fragment when built from its view, and clears that
 * field in unbind, which may run once per binding.
 */
package com.dortevan.trp.ui.contribution;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortevan.trp.R;

/**
 * Binds the contributions list of one My Contributions tab.
 */
public class ContributionsFragment_ViewBinding implements Unbinder {
  private ContributionsFragment target;

  @UiThread
  public ContributionsFragment_ViewBinding(ContributionsFragment target, View source) {
    this.target = target;

    // Throws if the layout has no RecyclerView with this id.
    target.contributions = Utils.findRequiredViewAsType(source, R.id.contributions, "field 'contributions'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContributionsFragment target = this.target;
    // Nulling target below makes a repeated unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contributions = null;
  }
}
