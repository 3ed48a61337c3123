/*
 * Shows a home screen of three carousels (most-viewed projects, most-viewed companies and featured
 * news), each with its own adapter and progress bar. onCreate attaches each adapter and subscribes
 * it to a home-service stream obtained through AppFacade, delivering results on the main thread.
 * The adapters receive data only from those onCreate subscriptions. updateScreenData asks the
 * service to refresh all three sources, showing each progress bar until its request completes or
 * fails. onActivityResult patches favorite state in one adapter and in its matching icon view
 * after the favorite editing screen returns.
 */
package com.dortevan.trp.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.dortevan.trp.R;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.NavigableActivity;
import com.dortevan.trp.ui.base.RequestCodes;
import com.dortevan.trp.util.OpenUtils;
import com.dortevan.trp.widget.ActivityBottomItem;
import com.dortevan.trp.widget.ActivityDrawerItem;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import orwir.widget.carousel.CarouselView;

import timber.log.Timber;

public class HomeActivity extends NavigableActivity {

  /**
   * Shared static drawer entry that opens the screen through startActivity, so it goes through the
   * same OpenUtils call as every other entry point.
   */
  public static final PrimaryDrawerItem DRAWER_ITEM = new ActivityDrawerItem()
      .withStartActivity(HomeActivity::startActivity)
      .withName(R.string.home)
      .withIcon(R.drawable.home_ico_on);

  public static final ActivityBottomItem BOTTOM_ITEM = new ActivityBottomItem(R.drawable.home_nav_on, R.string.home)
      .withStartActivity(HomeActivity::startActivity);

  /**
   * Both DRAWER_ITEM and BOTTOM_ITEM route here, and the start goes through
   * OpenUtils.startWithActivityTransitionIfLogged rather than a direct context.startActivity.
   */
  public static void startActivity(Context context) {
    final Intent intent = new Intent(context, HomeActivity.class);
    OpenUtils.startWithActivityTransitionIfLogged(context, intent);
  }

  @Override protected int getContentId() {
    return R.layout.navigable;
  }

  @Override protected int getInnerContentId() {
    return R.layout.activity_homepage;
  }

  @Override protected PrimaryDrawerItem getDrawerItem() {
    return DRAWER_ITEM;
  }

  @Override protected BottomNavigationItem getBottomItem() {
    return BOTTOM_ITEM;
  }

  /**
   * HomeActivity_ViewBinding assigns these views from the layout and sets them back to null in its
   * unbind, so they are usable only while bound.
   */
  @BindView(R.id.featured_news) CarouselView featuredNews;
  @BindView(R.id.most_viewed_companies) CarouselView mostViewedCompanies;
  @BindView(R.id.most_viewed_projects) CarouselView mostViewedProjects;

  @BindView(R.id.projects_progress) ProgressBar projectsProgress;
  @BindView(R.id.companies_progress) ProgressBar companiesProgress;
  @BindView(R.id.news_progress) ProgressBar newsProgress;

  /**
   * These are created with the activity instance, so they exist before any view is bound or any
   * stream delivers. The subscriptions and onActivityResult share these same instances.
   */
  MostViewedProjectsAdapter mvpAdapter = new MostViewedProjectsAdapter();
  MostViewedCompaniesAdapter mvcAdapter = new MostViewedCompaniesAdapter();
  FeaturedNewsAdapter newsAdapter = new FeaturedNewsAdapter();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Each carousel gets its adapter before its stream is subscribed, so setData always reaches an
    // adapter that is already attached. Results are observed on the main thread because setData
    // changes the data the carousel shows, and bindToLifecycle ties the subscription to the
    // activity lifecycle.
    mostViewedProjects.setAdapter(mvpAdapter);
    AppFacade.with(this)
        .flatMapPublisher(facade -> facade.getHomeService().mostViewedProjects())
        .compose(bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(mvpAdapter::setData);

    mostViewedCompanies.setAdapter(mvcAdapter);
    AppFacade.with(this)
        .flatMapPublisher(facade -> facade.getHomeService().mostViewedCompanies())
        .compose(bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(mvcAdapter::setData);

    featuredNews.setAdapter(newsAdapter);
    AppFacade.with(this)
        .flatMapPublisher(facade -> facade.getHomeService().featuredNews())
        .compose(bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(newsAdapter::setData);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 7: result of the favorite editing screen
    if (requestCode == RequestCodes.Request.FAVORITE_UPDATE) {
      // Only successful results are handled, and a non-OK result with this request code is
      // consumed without reaching super.
      if (resultCode == RESULT_OK) {
        final String type = data.getStringExtra("fav_type");
        final String sourceId = data.getStringExtra("fav_entity_id");
        final String favoriteId = data.getStringExtra("fav_id");

        // vg stays null for an unrecognised type, so no view is touched when no adapter matched.
        ViewGroup vg = null;
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(sourceId)) {
          switch (type) {
            case "Project":
              mvpAdapter.updateFavoriteState(sourceId, favoriteId);
              vg = mostViewedProjects;
              break;
            case "Company":
              mvcAdapter.updateFavoriteState(sourceId, favoriteId);
              vg = mostViewedCompanies;
              break;
            case "Article":
              newsAdapter.updateFavoriteState(sourceId, favoriteId);
              vg = featuredNews;
              break;
          }

          if (vg != null) {
            // The icon is found by the tag "type:sourceId", so project 42 is looked up as
            // "Project:42" inside the projects carousel. A null favoriteId deselects the icon, and
            // any other value selects it. If no view carries the tag, only the adapter state
            // changes.
            final ImageView ivFavorite = vg.findViewWithTag(type + ":" + sourceId);
            if (ivFavorite != null) {
              ivFavorite.setSelected(favoriteId != null);
            }
          }
        }
      }
    } else {
      // Other request codes are left to NavigableActivity's handling.
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override protected void updateScreenData() {
    // The outer chain is bound with bindToLifecycle, but each refresh request uses
    // bindUntilEvent(DESTROY). A request that has already started therefore keeps running until
    // the activity is destroyed.
    AppFacade.with(this)
        .map(AppFacade::getHomeService)
        .compose(bindToLifecycle())
        .subscribe(service -> {

          // The bar is shown before the request starts and hidden on both completion and error, so
          // a failed load does not leave it visible. The error itself is only logged.
          projectsProgress.setVisibility(View.VISIBLE);
          service.requestMostViewedProjects()
              .observeOn(AndroidSchedulers.mainThread())
              .compose(bindUntilEvent(ActivityEvent.DESTROY))
              .subscribe(
                  () -> projectsProgress.setVisibility(View.GONE),
                  throwable -> {
                    Timber.e(throwable.getMessage());
                    projectsProgress.setVisibility(View.GONE);
                  });

          companiesProgress.setVisibility(View.VISIBLE);
          service.requestMostViewedCompanies()
              .observeOn(AndroidSchedulers.mainThread())
              .compose(bindUntilEvent(ActivityEvent.DESTROY))
              .subscribe(
                  () -> companiesProgress.setVisibility(View.GONE),
                  throwable -> {
                    Timber.e(throwable.getMessage());
                    companiesProgress.setVisibility(View.GONE);
                  });

          // The same show, request and hide sequence as for projects, applied to featured news.
          newsProgress.setVisibility(View.VISIBLE);
          service.requestFeaturedNews()
              .observeOn(AndroidSchedulers.mainThread())
              .compose(bindUntilEvent(ActivityEvent.DESTROY))
              .subscribe(
                  () -> newsProgress.setVisibility(View.GONE),
                  throwable -> {
                    Timber.e(throwable.getMessage());
                    newsProgress.setVisibility(View.GONE);
                  });
        });
  }
}
