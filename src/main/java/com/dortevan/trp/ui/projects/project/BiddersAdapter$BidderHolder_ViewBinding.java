/*
 * Binds the bidder row holder's sector and company-name text views by id and releases them on
 * unbind; a second unbind throws because the holder reference is already cleared.
 */
package com.dortevan.trp.ui.projects.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortevan.trp.R;

public class BiddersAdapter$BidderHolder_ViewBinding implements Unbinder {
  private BiddersAdapter.BidderHolder target;

  @UiThread
  public BiddersAdapter$BidderHolder_ViewBinding(BiddersAdapter.BidderHolder target, View source) {
    this.target = target;

    // Both views must exist in the row layout with matching types, or the lookup throws.
    target.sector = Utils.findRequiredViewAsType(source, R.id.sector, "field 'sector'", TextView.class);
    target.companyName = Utils.findRequiredViewAsType(source, R.id.company_name, "field 'companyName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BiddersAdapter.BidderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sector = null;
    target.companyName = null;
  }
}
