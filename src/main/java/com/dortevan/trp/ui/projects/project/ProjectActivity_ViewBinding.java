/*
 * ButterKnife view binding for ProjectActivity: the constructor finds each required view in the
 * source view and assigns it to the activity's fields, after the base class binding has run.
 * unbind drops all those references once and then lets the base class clear its own. A second
 * unbind call throws.
 */
package com.dortevan.trp.ui.projects.project;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dortevan.trp.R;
import com.dortevan.trp.ui.base.BaseActivity_ViewBinding;

public class ProjectActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind; unbind uses this to detect a second call.
   */
  private ProjectActivity target;

  @UiThread
  public ProjectActivity_ViewBinding(ProjectActivity target) {
    // Binds against the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectActivity_ViewBinding(ProjectActivity target, View source) {
    // Base class fields are bound first, before this class's own views.
    super(target, source);

    this.target = target;

    // Throws if the view is missing or has another type, and names the field in the error message.
    target.topic = Utils.findRequiredViewAsType(source, R.id.topic, "field 'topic'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.labelCountry = Utils.findRequiredViewAsType(source, R.id.label_country, "field 'labelCountry'", TextView.class);
    target.country = Utils.findRequiredViewAsType(source, R.id.country, "field 'country'", TextView.class);
    target.labelPhase = Utils.findRequiredViewAsType(source, R.id.label_phase, "field 'labelPhase'", TextView.class);
    target.phase = Utils.findRequiredViewAsType(source, R.id.phase, "field 'phase'", TextView.class);
    target.labelStartCompletionDate = Utils.findRequiredViewAsType(source, R.id.label_start_completion_date, "field 'labelStartCompletionDate'", TextView.class);
    target.startCompletionDate = Utils.findRequiredViewAsType(source, R.id.start_completion_date, "field 'startCompletionDate'", TextView.class);
    target.tabsView = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabsView'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.statusDetails = Utils.findRequiredViewAsType(source, R.id.status_details, "field 'statusDetails'", ImageView.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'statusView'", LinearLayout.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProjectActivity target = this.target;
    // Unbinding twice is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to its views so they are not used after unbinding.
    target.topic = null;
    target.name = null;
    target.status = null;
    target.labelCountry = null;
    target.country = null;
    target.labelPhase = null;
    target.phase = null;
    target.labelStartCompletionDate = null;
    target.startCompletionDate = null;
    target.tabsView = null;
    target.viewPager = null;
    target.progress = null;
    target.statusDetails = null;
    target.statusView = null;
    target.mapView = null;

    // The base class is unbound last, the reverse of the order used in the constructor.
    super.unbind();
  }
}
