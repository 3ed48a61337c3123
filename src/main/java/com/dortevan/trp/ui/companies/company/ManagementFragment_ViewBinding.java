/*
 * Binds the management fragment's three RecyclerViews, their ExpandableLayout sections and their
 * dividers from the inflated layout, and clears them again. The constructor runs once on the UI
 * thread with the layout's root. unbind may run only once after that and throws
 * IllegalStateException on a repeat call.
 */
package com.dortevan.trp.ui.companies.company;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortevan.trp.R;

import orwir.widget.expandable.layout.ExpandableLayout;

public class ManagementFragment_ViewBinding implements Unbinder {
  private ManagementFragment target;

  @UiThread
  public ManagementFragment_ViewBinding(ManagementFragment target, View source) {
    this.target = target;

    // Each required lookup throws, naming the quoted field, when the id is missing or the view has
    // another type. As a result, onViewCreated can use all nine fields without null checks.
    target.rvBoards = Utils.findRequiredViewAsType(source, R.id.rvBoards, "field 'rvBoards'", RecyclerView.class);
    target.elBoards = Utils.findRequiredViewAsType(source, R.id.elBoards, "field 'elBoards'", ExpandableLayout.class);
    target.divBoards = Utils.findRequiredView(source, R.id.div_boards, "field 'divBoards'");
    target.rvManagement = Utils.findRequiredViewAsType(source, R.id.rvManagement, "field 'rvManagement'", RecyclerView.class);
    target.elManagement = Utils.findRequiredViewAsType(source, R.id.elManagement, "field 'elManagement'", ExpandableLayout.class);
    target.divManagement = Utils.findRequiredView(source, R.id.div_management, "field 'divManagement'");
    target.rvOther = Utils.findRequiredViewAsType(source, R.id.rvOther, "field 'rvOther'", RecyclerView.class);
    target.elOther = Utils.findRequiredViewAsType(source, R.id.elOther, "field 'elOther'", ExpandableLayout.class);
    target.divOther = Utils.findRequiredView(source, R.id.div_other, "field 'divOther'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ManagementFragment target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the views. Because of @CallSuper, any
    // override of unbind must call this method.
    target.rvBoards = null;
    target.elBoards = null;
    target.divBoards = null;
    target.rvManagement = null;
    target.elManagement = null;
    target.divManagement = null;
    target.rvOther = null;
    target.elOther = null;
    target.divOther = null;
  }
}
