/*
 * Fills CompanyActivity's view fields from its layout on construction and sets them back to null
 * in unbind. The parent binding handles the base activity's views in both directions, running
 * before these fields are set and after they are cleared.
 */
package com.dortevan.trp.ui.companies.company;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dortevan.trp.R;
import com.dortevan.trp.ui.base.BaseActivity_ViewBinding;

/**
 * Binds CompanyActivity's header, tabs and pager after the base views.
 */
public class CompanyActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept only so unbind can reach the activity; null once unbind has run.
   */
  private CompanyActivity target;

  @UiThread
  public CompanyActivity_ViewBinding(CompanyActivity target) {
    // Views are looked up in the whole window, through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompanyActivity_ViewBinding(CompanyActivity target, View source) {
    // The base views are bound first, so if one of those lookups throws, none of this class's
    // fields get set.
    super(target, source);

    this.target = target;

    // Each lookup throws if its id is missing or the view has another type.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.sector = Utils.findRequiredViewAsType(source, R.id.sector, "field 'sector'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.aka = Utils.findRequiredViewAsType(source, R.id.aka, "field 'aka'", TextView.class);
    target.labelAka = Utils.findRequiredViewAsType(source, R.id.label_aka, "field 'labelAka'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.regNumber = Utils.findRequiredViewAsType(source, R.id.reg_number, "field 'regNumber'", TextView.class);
    target.labelRegNumber = Utils.findRequiredViewAsType(source, R.id.label_reg_number, "field 'labelRegNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    CompanyActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above stops any second call.
    this.target = null;

    target.tabs = null;
    target.pager = null;
    target.progress = null;
    target.sector = null;
    target.name = null;
    target.aka = null;
    target.labelAka = null;
    target.date = null;
    target.regNumber = null;
    target.labelRegNumber = null;

    // Clearing runs in the reverse of binding: this class's fields first, then the base views.
    super.unbind();
  }
}
