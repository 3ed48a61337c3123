/*
 * Shows the user's favorites as four tabs (projects, companies, reading list, contacts) inside a
 * drawer screen. Each tab is a FavoriteFragment that a ViewPager pages through. Tab labels come
 * from the fragments' own titles. The shared drawer item checks login state and opens this screen
 * or the not-logged one. Screen refreshes reach only fragments currently in the foreground.
 */
package com.dortevan.trp.ui.favorite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.dortevan.trp.R;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.DrawerActivity;
import com.dortevan.trp.ui.base.TabFragment;
import com.dortevan.trp.util.OpenUtils;
import com.dortevan.trp.widget.ActionDrawerItem;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MyFavoritesActivity extends DrawerActivity {
  // Opens the favorites screen for logged-in users, otherwise the not-logged screen
  public static final PrimaryDrawerItem DRAWER_ITEM = new ActionDrawerItem()
      .withAction(context -> {
        // firstElement takes only the current user, so each tap navigates at most once instead of
        // reacting to later user changes; results are delivered on the main thread before starting
        // an activity.
        AppFacade.with(context)
            .flatMapMaybe(appFacade -> appFacade.getUserService().user().firstElement())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(user -> {
              if (user.isLogged()) {
                MyFavoritesActivity.startActivity(context);
              } else {
                MyFavoritesActivityNotLogged.startActivity(context);
              }
            });
      })
      .withName(R.string.my_favorites)
      .withIcon(R.drawable.myfav_ico_on);

  @BindView(R.id.tabs)
  TabLayout tabs;
  @BindView(R.id.pager)
  ViewPager pager;

  /**
   * Fragments are created with the activity; array order is the tab order, and the same indices
   * are used by the adapter and the title loop.
   */
  private TabFragment[] fragments = new TabFragment[]{
      FavoriteFragment.newInstance(FavoriteFragment.Type.PROJECTS, R.string.projects),
      FavoriteFragment.newInstance(FavoriteFragment.Type.COMPANIES, R.string.companies),
      FavoriteFragment.newInstance(FavoriteFragment.Type.READING_LIST, R.string.reading_list),
      FavoriteFragment.newInstance(FavoriteFragment.Type.CONTACTS, R.string.contacts)};

  public static void startActivity(Context context) {
    Intent intent = new Intent(context, MyFavoritesActivity.class);
    OpenUtils.startWithActivityTransitionAppear(context, intent);
  }

  @Override
  protected PrimaryDrawerItem getDrawerItem() {
    return DRAWER_ITEM;
  }

  @Override
  protected int getContentId() {
    return R.layout.activity_my_favorite;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    showHomeAsUp(true);
    getSupportActionBar().setDisplayShowTitleEnabled(true);

    // The adapter hands back the stored instances rather than creating new ones, so
    // updateScreenData can reach the same fragments through the array.
    FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
      @Override
      public Fragment getItem(int position) {
        return fragments[position];
      }

      @Override
      public int getCount() {
        return fragments.length;
      }
    };
    pager.setAdapter(adapter);
    tabs.setupWithViewPager(pager);

    // Must run after setupWithViewPager, which creates one tab per adapter item; since getCount
    // equals fragments.length, getTabAt never returns null here. Titles are set by hand because
    // the adapter does not override getPageTitle.
    for (int i = 0; i < fragments.length; i++) {
      TabLayout.Tab tab = tabs.getTabAt(i);
      tab.setText(fragments[i].getTitle());
    }
  }

  @Override
  protected void updateScreenData() {
    // Fragments not in the foreground are skipped.
    for (TabFragment fragment : fragments) {
      if (fragment.isOnForeground()) {
        fragment.updateScreenData();
      }
    }
  }
}
