/*
 * Connects CompaniesActivity's list, sort, filter-summary and progress views and three click
 * targets to its layout, then undoes all of it on unbind. The constructor first lets the parent
 * binding attach the bottom bar and contribute button, then looks up each view here. Every lookup
 * is required, so a layout lacking any of these ids fails during binding. Clicks on clear-filters,
 * sort and filters go to the activity's matching methods, and unbind releases this class's fields
 * and listeners before handing over to the parent.
 */
package com.dortevan.trp.ui.companies;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortevan.trp.R;
import com.dortevan.trp.ui.base.NavigableActivity_ViewBinding;

public class CompaniesActivity_ViewBinding extends NavigableActivity_ViewBinding {
  private CompaniesActivity target;

  /**
   * Kept only so unbind can remove the click listeners again; sort and filters have no field on
   * the activity itself.
   */
  private View clearFiltersView;
  private View sortView;
  private View filtersView;

  @UiThread
  public CompaniesActivity_ViewBinding(CompaniesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompaniesActivity_ViewBinding(CompaniesActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.companiesView = Utils.findRequiredViewAsType(source, R.id.companies, "field 'companiesView'", RecyclerView.class);
    target.sortValue = Utils.findRequiredViewAsType(source, R.id.sort_value, "field 'sortValue'", TextView.class);
    target.filtersValue = Utils.findRequiredViewAsType(source, R.id.filters_value, "field 'filtersValue'", TextView.class);
    target.filtersLabel = Utils.findRequiredViewAsType(source, R.id.filters_label, "field 'filtersLabel'", TextView.class);
    target.filterSummary = Utils.findRequiredView(source, R.id.filterSummary, "field 'filterSummary'");
    target.resultsCount = Utils.findRequiredViewAsType(source, R.id.resultsCount, "field 'resultsCount'", TextView.class);
    // The clear-filters view is both a field and a click target, so it is looked up once as a
    // plain View and then cast to LinearLayout.
    view = Utils.findRequiredView(source, R.id.clearFilters, "field 'clearFilters' and method 'clearFilters'");
    target.clearFilters = Utils.castView(view, R.id.clearFilters, "field 'clearFilters'", LinearLayout.class);
    clearFiltersView = view;
    // The debouncing listener filters out rapid repeated clicks before calling the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearFilters();
      }
    });
    target.endlessProgress = Utils.findRequiredViewAsType(source, R.id.endless_progress, "field 'endlessProgress'", ProgressBar.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sort, "method 'openSort'");
    sortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSort();
      }
    });
    view = Utils.findRequiredView(source, R.id.filters, "method 'openFilters'");
    filtersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openFilters();
      }
    });
  }

  @Override
  public void unbind() {
    CompaniesActivity target = this.target;
    // Calling unbind twice throws, so the binding must be released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.companiesView = null;
    target.sortValue = null;
    target.filtersValue = null;
    target.filtersLabel = null;
    target.filterSummary = null;
    target.resultsCount = null;
    target.clearFilters = null;
    target.endlessProgress = null;
    target.empty = null;

    // The anonymous listeners capture target, so removing them drops the views' references to the
    // activity after unbind.
    clearFiltersView.setOnClickListener(null);
    clearFiltersView = null;
    sortView.setOnClickListener(null);
    sortView = null;
    filtersView.setOnClickListener(null);
    filtersView = null;

    super.unbind();
  }
}
