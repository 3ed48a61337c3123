/*
 * Binds the article screen's views to fields of an ArticleActivity, on top of the bindings made by
 * BaseActivity_ViewBinding. The constructor lets the base class bind first. It then looks up the
 * sectors, headline, image and web body, the related company and project carousels with their
 * labels, and the published-countries text. unbind clears these fields and then hands over to the
 * base class, and may run only once.
 */
package com.dortevan.trp.ui.news;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dortevan.trp.R;
import com.dortevan.trp.ui.base.BaseActivity_ViewBinding;

import orwir.widget.carousel.CarouselView;

public class ArticleActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ArticleActivity target;

  @UiThread
  public ArticleActivity_ViewBinding(ArticleActivity target) {
    // Without an explicit root, views are searched in the window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArticleActivity_ViewBinding(ArticleActivity target, View source) {
    // The base class binds first, so its fields are ready before this class's own.
    super(target, source);

    this.target = target;

    target.sectors = Utils.findRequiredViewAsType(source, R.id.sectors, "field 'sectors'", TextView.class);
    target.headline = Utils.findRequiredViewAsType(source, R.id.headline, "field 'headline'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", WebView.class);
    target.relatedCompaniesLabel = Utils.findRequiredViewAsType(source, R.id.label_news_related_companies, "field 'relatedCompaniesLabel'", TextView.class);
    target.newsRelatedCompanies = Utils.findRequiredViewAsType(source, R.id.news_related_companies, "field 'newsRelatedCompanies'", CarouselView.class);
    target.relatedProjectsLabel = Utils.findRequiredViewAsType(source, R.id.label_news_related_projects, "field 'relatedProjectsLabel'", TextView.class);
    target.newsRelatedProjects = Utils.findRequiredViewAsType(source, R.id.news_related_projects, "field 'newsRelatedProjects'", CarouselView.class);
    target.countriesPublished = Utils.findRequiredViewAsType(source, R.id.countriesPublished, "field 'countriesPublished'", TextView.class);
  }

  @Override
  public void unbind() {
    ArticleActivity target = this.target;
    // Stops a second unbind, which would otherwise clear the fields again and repeat the base
    // unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectors = null;
    target.headline = null;
    target.imageView = null;
    target.body = null;
    target.relatedCompaniesLabel = null;
    target.newsRelatedCompanies = null;
    target.relatedProjectsLabel = null;
    target.newsRelatedProjects = null;
    target.countriesPublished = null;

    // Runs last, so the base class clears its fields after this class has cleared its own.
    super.unbind();
  }
}
