/*
 * Binds the news list screen to a NewsActivity, on top of NavigableActivity_ViewBinding. It fills
 * the list, predicate, sort and filter summary, result count, progress and empty-state fields. It
 * also wires three click targets to clearFilters, openSort and openFilters. The views that carry
 * listeners are kept in this object so unbind can detach them after clearing the activity's
 * fields. The base class binds first and unbinds last.
 */
package com.dortevan.trp.ui.news;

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

public class NewsActivity_ViewBinding extends NavigableActivity_ViewBinding {
  private NewsActivity target;

  /**
   * Views that own click listeners, held so unbind can remove those listeners. The sort and
   * filters views are stored only here, not on the activity.
   */
  private View view2131690107;

  private View view2131690085;

  private View view2131690087;

  @UiThread
  public NewsActivity_ViewBinding(NewsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsActivity_ViewBinding(final NewsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.newsView = Utils.findRequiredViewAsType(source, R.id.list_news, "field 'newsView'", RecyclerView.class);
    target.predicates = Utils.findRequiredView(source, R.id.predicates, "field 'predicates'");
    target.sortValue = Utils.findRequiredViewAsType(source, R.id.sort_value, "field 'sortValue'", TextView.class);
    target.filtersValue = Utils.findRequiredViewAsType(source, R.id.filters_value, "field 'filtersValue'", TextView.class);
    target.filtersLabel = Utils.findRequiredViewAsType(source, R.id.filters_label, "field 'filtersLabel'", TextView.class);
    target.filterSummary = Utils.findRequiredView(source, R.id.filterSummary, "field 'filterSummary'");
    target.resultsCount = Utils.findRequiredViewAsType(source, R.id.resultsCount, "field 'resultsCount'", TextView.class);
    // One lookup serves as both the clearFilters field, cast to LinearLayout, and the view whose
    // click calls clearFilters.
    view = Utils.findRequiredView(source, R.id.clearFilters, "field 'clearFilters' and method 'clearFilters'");
    target.clearFilters = Utils.castView(view, R.id.clearFilters, "field 'clearFilters'", LinearLayout.class);
    view2131690107 = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the re-enable it posts
    // to the view has run, so a quick double tap runs the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures the final target parameter rather than the field, so it could
        // still reach the activity after unbind nulls this.target. Detaching the listeners in
        // unbind stops that.
        target.clearFilters();
      }
    });
    target.endlessProgress = Utils.findRequiredViewAsType(source, R.id.endless_progress, "field 'endlessProgress'", ProgressBar.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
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
    NewsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newsView = null;
    target.predicates = null;
    target.sortValue = null;
    target.filtersValue = null;
    target.filtersLabel = null;
    target.filterSummary = null;
    target.resultsCount = null;
    target.clearFilters = null;
    target.endlessProgress = null;
    target.empty = null;

    // Listeners are removed first so the views no longer refer to the activity; the kept
    // references are then dropped.
    view2131690107.setOnClickListener(null);
    view2131690107 = null;
    view2131690085.setOnClickListener(null);
    view2131690085 = null;
    view2131690087.setOnClickListener(null);
    view2131690087 = null;

    super.unbind();
  }
}
