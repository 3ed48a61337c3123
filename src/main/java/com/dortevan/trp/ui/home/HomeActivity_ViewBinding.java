/*
 * Binds HomeActivity's three carousels and three progress bars to views found under a root view,
 * after the parent binding has run, and clears them again in unbind. The one-argument constructor
 * uses the activity window's decor view as that root.
 */
package com.dortevan.trp.ui.home;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.dortevan.trp.R;
import com.dortevan.trp.ui.base.NavigableActivity_ViewBinding;

import orwir.widget.carousel.CarouselView;

public class HomeActivity_ViewBinding extends NavigableActivity_ViewBinding {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws at bind time if the id is missing or the view has the wrong
    // type, and the field description names the field in that message.
    target.mostViewedProjects = Utils.findRequiredViewAsType(source, R.id.most_viewed_projects, "field 'mostViewedProjects'", CarouselView.class);
    target.mostViewedCompanies = Utils.findRequiredViewAsType(source, R.id.most_viewed_companies, "field 'mostViewedCompanies'", CarouselView.class);
    target.featuredNews = Utils.findRequiredViewAsType(source, R.id.featured_news, "field 'featuredNews'", CarouselView.class);
    target.projectsProgress = Utils.findRequiredViewAsType(source, R.id.projects_progress, "field 'projectsProgress'", ProgressBar.class);
    target.companiesProgress = Utils.findRequiredViewAsType(source, R.id.companies_progress, "field 'companiesProgress'", ProgressBar.class);
    target.newsProgress = Utils.findRequiredViewAsType(source, R.id.news_progress, "field 'newsProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // target doubles as the bound flag, so a second unbind throws instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mostViewedProjects = null;
    target.mostViewedCompanies = null;
    target.featuredNews = null;
    target.projectsProgress = null;
    target.companiesProgress = null;
    target.newsProgress = null;

    // The parent unbind runs only after this class's own fields are cleared.
    super.unbind();
  }
}
