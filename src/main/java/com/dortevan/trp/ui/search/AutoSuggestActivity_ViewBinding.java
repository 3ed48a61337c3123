/*
 * Fills the suggestions screen's fields on top of the base bindings: four RecyclerViews, an empty
 * text, a progress bar, and a label with a show-all link for each of projects, contacts, companies
 * and news. Each show-all tap goes to its own onClick method through a debounced listener. The
 * RecyclerView ids matter beyond this class: AutoSuggestAdapter opens a tapped suggestion by
 * checking which of rvProjects, rvCompanies and rvNews its parent has, and treats any other parent
 * as contacts. unbind nulls the fourteen fields, detaches the four listeners, and only then runs
 * the base unbind.
 */
package com.dortevan.trp.ui.search;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortevan.trp.R;
import com.dortevan.trp.ui.base.BaseActivity_ViewBinding;

/**
 * Binds the four suggestion sections; each show-all label is also a click target.
 */
public class AutoSuggestActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AutoSuggestActivity target;

  // Click targets are kept so unbind can remove their listeners.
  private View labelProjectsShowAllView;
  private View labelContactsShowAllView;
  private View labelCompaniesShowAllView;
  private View labelNewsShowAllView;

  @UiThread
  public AutoSuggestActivity_ViewBinding(AutoSuggestActivity target) {
    // Uses the decor view as root, so it must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AutoSuggestActivity_ViewBinding(final AutoSuggestActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rvProjects = Utils.findRequiredViewAsType(source, R.id.rvProjects, "field 'rvProjects'", RecyclerView.class);
    target.rvCompanies = Utils.findRequiredViewAsType(source, R.id.rvCompanies, "field 'rvCompanies'", RecyclerView.class);
    target.rvNews = Utils.findRequiredViewAsType(source, R.id.rvNews, "field 'rvNews'", RecyclerView.class);
    target.rvContacts = Utils.findRequiredViewAsType(source, R.id.rvContacts, "field 'rvContacts'", RecyclerView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
    // The field progressBar comes from id progress; renaming the id breaks the lookup, renaming
    // the field does not.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.projectsLabel = Utils.findRequiredViewAsType(source, R.id.label_projects, "field 'projectsLabel'", TextView.class);
    // Each show-all link is found once untyped, cast to TextView for the field and kept raw for
    // its listener; the description names both uses, so an error says which one needed it.
    view = Utils.findRequiredView(source, R.id.label_projects_showAll, "field 'projectsShowAll' and method 'onClickProjects'");
    target.projectsShowAll = Utils.castView(view, R.id.label_projects_showAll, "field 'projectsShowAll'", TextView.class);
    labelProjectsShowAllView = view;
    // Debounced: after one tap, further debounced taps are ignored until the re-enable the first
    // one posted to the view has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProjects();
      }
    });
    target.contactsLabel = Utils.findRequiredViewAsType(source, R.id.label_contacts, "field 'contactsLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.label_contacts_showAll, "field 'contactsShowAll' and method 'onClickContacts'");
    target.contactsShowAll = Utils.castView(view, R.id.label_contacts_showAll, "field 'contactsShowAll'", TextView.class);
    labelContactsShowAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContacts();
      }
    });
    target.companiesLabel = Utils.findRequiredViewAsType(source, R.id.label_companies, "field 'companiesLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.label_companies_showAll, "field 'companiesShowAll' and method 'onClickCompanies'");
    target.companiesShowAll = Utils.castView(view, R.id.label_companies_showAll, "field 'companiesShowAll'", TextView.class);
    labelCompaniesShowAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCompanies();
      }
    });
    target.newsLabel = Utils.findRequiredViewAsType(source, R.id.label_news, "field 'newsLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.label_news_showAll, "field 'newsShowAll' and method 'onClickNews'");
    target.newsShowAll = Utils.castView(view, R.id.label_news_showAll, "field 'newsShowAll'", TextView.class);
    labelNewsShowAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNews();
      }
    });
  }

  @Override
  public void unbind() {
    AutoSuggestActivity target = this.target;
    // Stops a second unbind before it reaches the listener removal below, whose stored views are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvProjects = null;
    target.rvCompanies = null;
    target.rvNews = null;
    target.rvContacts = null;
    target.empty = null;
    target.progressBar = null;
    target.projectsLabel = null;
    target.projectsShowAll = null;
    target.contactsLabel = null;
    target.contactsShowAll = null;
    target.companiesLabel = null;
    target.companiesShowAll = null;
    target.newsLabel = null;
    target.newsShowAll = null;

    // The anonymous listeners hold the activity, so they are taken off the views through the
    // stored references; the target's own show-all fields were nulled just above.
    labelProjectsShowAllView.setOnClickListener(null);
    labelProjectsShowAllView = null;
    labelContactsShowAllView.setOnClickListener(null);
    labelContactsShowAllView = null;
    labelCompaniesShowAllView.setOnClickListener(null);
    labelCompaniesShowAllView = null;
    labelNewsShowAllView.setOnClickListener(null);
    labelNewsShowAllView = null;

    super.unbind();
  }
}
