/*
 * Binds ProjectsActivity's fields to views found under a root view and routes clicks on three
 * views to its methods. The constructor runs the parent binding first and then looks up each
 * required view by id. It keeps the clickable views in fields so that unbind can remove their
 * listeners. unbind clears everything, including the parent's bindings, and a second call throws.
 */
package com.dortevan.trp.ui.projects;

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

public class ProjectsActivity_ViewBinding extends NavigableActivity_ViewBinding {
  private ProjectsActivity target;

  /**
   * Holds the clearFilters view so unbind can detach its listener.
   */
  private View view2131690107;

  private View view2131690085;

  private View view2131690087;

  @UiThread
  public ProjectsActivity_ViewBinding(ProjectsActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectsActivity_ViewBinding(final ProjectsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the id is missing or the view is not of the given class, and the quoted text names
    // the field in that error.
    target.projectsView = Utils.findRequiredViewAsType(source, R.id.projects, "field 'projectsView'", RecyclerView.class);
    target.sortValue = Utils.findRequiredViewAsType(source, R.id.sort_value, "field 'sortValue'", TextView.class);
    target.filtersValue = Utils.findRequiredViewAsType(source, R.id.filters_value, "field 'filtersValue'", TextView.class);
    target.filtersLabel = Utils.findRequiredViewAsType(source, R.id.filters_label, "field 'filtersLabel'", TextView.class);
    target.filterSummary = Utils.findRequiredView(source, R.id.filterSummary, "field 'filterSummary'");
    target.resultsCount = Utils.findRequiredViewAsType(source, R.id.resultsCount, "field 'resultsCount'", TextView.class);
    // clearFilters is both a field and a click target, so it is found once and then cast to
    // LinearLayout.
    view = Utils.findRequiredView(source, R.id.clearFilters, "field 'clearFilters' and method 'clearFilters'");
    target.clearFilters = Utils.castView(view, R.id.clearFilters, "field 'clearFilters'", LinearLayout.class);
    view2131690107 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap runs clearFilters
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearFilters();
      }
    });
    target.endlessProgress = Utils.findRequiredViewAsType(source, R.id.endless_progress, "field 'endlessProgress'", ProgressBar.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
    // The sort and filters views get only click handlers and are not stored on the activity.
    view = Utils.findRequiredView(source, R.id.sort, "method 'openSort'");
    view2131690085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSort();
      }
    });
    view = Utils.findRequiredView(source, R.id.filters, "method 'openFilters'");
    view2131690087 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openFilters();
      }
    });
  }

  @Override
  public void unbind() {
    ProjectsActivity target = this.target;
    // Nulling target marks the binding as cleared, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.projectsView = null;
    target.sortValue = null;
    target.filtersValue = null;
    target.filtersLabel = null;
    target.filterSummary = null;
    target.resultsCount = null;
    target.clearFilters = null;
    target.endlessProgress = null;
    target.empty = null;

    // Removing the listeners stops the views from keeping a reference to the activity.
    view2131690107.setOnClickListener(null);
    view2131690107 = null;
    view2131690085.setOnClickListener(null);
    view2131690085 = null;
    view2131690087.setOnClickListener(null);
    view2131690087 = null;

    // The parent's bindings are cleared last, in the reverse order of the constructor.
    super.unbind();
  }
}
