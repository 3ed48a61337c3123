/*
 * Connects a MostViewedCompaniesAdapter.ViewHolder to the views of its item layout. The
 * constructor looks up six views by id in the given root and stores them in the holder's fields,
 * and unbind clears those fields again. Each binding can be unbound only once.
 */
package com.dortevan.trp.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortevan.trp.R;

public class MostViewedCompaniesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MostViewedCompaniesAdapter.ViewHolder target;

  @UiThread
  public MostViewedCompaniesAdapter$ViewHolder_ViewBinding(MostViewedCompaniesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from the layout or the
    // view is not of the stated type, so the layout and the holder must stay in step.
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
    MostViewedCompaniesAdapter.ViewHolder target = this.target;
    // A second unbind call finds target already null here and throws.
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
