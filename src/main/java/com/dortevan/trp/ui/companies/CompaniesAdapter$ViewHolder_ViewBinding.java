/*
 * Fills a company row holder's six text and image fields from its item view, and nulls them on
 * unbind. Each lookup is required, so an inflated row missing any of these ids fails when the
 * holder is built.
 */
package com.dortevan.trp.ui.companies;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortevan.trp.R;

public class CompaniesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CompaniesAdapter.ViewHolder target;

  @UiThread
  public CompaniesAdapter$ViewHolder_ViewBinding(CompaniesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.topic = Utils.findRequiredViewAsType(source, R.id.topic, "field 'topic'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.country = Utils.findRequiredViewAsType(source, R.id.country, "field 'country'", TextView.class);
    target.updated = Utils.findRequiredViewAsType(source, R.id.updated, "field 'updated'", TextView.class);
    target.ownership = Utils.findRequiredViewAsType(source, R.id.ownership, "field 'ownership'", TextView.class);
    target.favorite = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'favorite'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompaniesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topic = null;
    target.name = null;
    target.country = null;
    target.updated = null;
    target.ownership = null;
    target.favorite = null;
  }
}
