/*
 * Connects the contact tab's views to ContactsFragment. The constructor looks up, by id in the
 * given root view, a list, an expandable container and a divider view for each of six contact
 * groups, and writes them into the fragment's fields. unbind later sets the same eighteen fields
 * back to null. The constructor must run before unbind, and unbind may run only once per instance,
 * because the stored target is the only record that a binding is still live.
 */
package com.dortevan.trp.ui.projects.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortevan.trp.R;

import orwir.widget.expandable.layout.ExpandableLayout;

public class ContactsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields this binding fills; it is null once unbind has run, which is how a
   * second unbind is detected.
   */
  private ContactsFragment target;

  @UiThread
  public ContactsFragment_ViewBinding(ContactsFragment target, View source) {
    this.target = target;

    target.rvOwner = Utils.findRequiredViewAsType(source, R.id.rvOwner, "field 'rvOwner'", RecyclerView.class);
    target.elOwner = Utils.findRequiredViewAsType(source, R.id.elOwner, "field 'elOwner'", ExpandableLayout.class);
    // Divider views are looked up without a class check and stored as plain View.
    target.divOwner = Utils.findRequiredView(source, R.id.div_owner, "field 'divOwner'");
    target.rvDeveloper = Utils.findRequiredViewAsType(source, R.id.rvDeveloper, "field 'rvDeveloper'", RecyclerView.class);
    target.elDeveloper = Utils.findRequiredViewAsType(source, R.id.elDeveloper, "field 'elDeveloper'", ExpandableLayout.class);
    target.divDeveloper = Utils.findRequiredView(source, R.id.div_developer, "field 'divDeveloper'");
    target.rvShareholder = Utils.findRequiredViewAsType(source, R.id.rvShareholder, "field 'rvShareholder'", RecyclerView.class);
    target.elShareholder = Utils.findRequiredViewAsType(source, R.id.elShareholder, "field 'elShareholder'", ExpandableLayout.class);
    target.divShareholder = Utils.findRequiredView(source, R.id.div_shareholder, "field 'divShareholder'");
    target.rvContractor = Utils.findRequiredViewAsType(source, R.id.rvContractor, "field 'rvContractor'", RecyclerView.class);
    target.elContractor = Utils.findRequiredViewAsType(source, R.id.elContractor, "field 'elContractor'", ExpandableLayout.class);
    target.divContractor = Utils.findRequiredView(source, R.id.div_contractor, "field 'divContractor'");
    target.rvConsultant = Utils.findRequiredViewAsType(source, R.id.rvConsultant, "field 'rvConsultant'", RecyclerView.class);
    target.elConsultant = Utils.findRequiredViewAsType(source, R.id.elConsultant, "field 'elConsultant'", ExpandableLayout.class);
    target.divConsultant = Utils.findRequiredView(source, R.id.div_consultant, "field 'divConsultant'");
    target.rvSubContractor = Utils.findRequiredViewAsType(source, R.id.rvSubContractor, "field 'rvSubContractor'", RecyclerView.class);
    target.elSubContractor = Utils.findRequiredViewAsType(source, R.id.elSubContractor, "field 'elSubContractor'", ExpandableLayout.class);
    target.divSubContractor = Utils.findRequiredView(source, R.id.div_subcontractor, "field 'divSubContractor'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared before any view field is touched,
    // so a repeated call throws instead of running again.
    ContactsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these references are dropped the fragment no longer holds its views, and any read of
    // these fields returns null.
    target.rvOwner = null;
    target.elOwner = null;
    target.divOwner = null;
    target.rvDeveloper = null;
    target.elDeveloper = null;
    target.divDeveloper = null;
    target.rvShareholder = null;
    target.elShareholder = null;
    target.divShareholder = null;
    target.rvContractor = null;
    target.elContractor = null;
    target.divContractor = null;
    target.rvConsultant = null;
    target.elConsultant = null;
    target.divConsultant = null;
    target.rvSubContractor = null;
    target.elSubContractor = null;
    target.divSubContractor = null;
  }
}
