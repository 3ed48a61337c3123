/*
 * A drawer screen whose three tabs list all, saved and sent contributions. startActivity asks
 * PermUtils for the media storage permissions and opens the screen from the callback it passes,
 * then syncs the calling drawer. onCreate connects a FragmentStatePagerAdapter to the fixed
 * fragment array and labels each tab with its fragment's filter title.
 */
package com.dortevan.trp.ui.contribution;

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
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.ui.base.DrawerActivity;
import com.dortevan.trp.ui.base.RequestCodes;
import com.dortevan.trp.util.OpenUtils;
import com.dortevan.trp.util.PermUtils;
import com.dortevan.trp.widget.ActivityDrawerItem;

public class MyContributionsActivity extends DrawerActivity {

  /**
   * A single static drawer entry shared by every drawer activity.
   */
  public static final PrimaryDrawerItem DRAWER_ITEM = new ActivityDrawerItem()
      .withStartActivity(context -> MyContributionsActivity.startActivity(context))
      .withName(R.string.my_contributions)
      .withIcon(R.drawable.mycontributions_ico_on);

  @BindView(R.id.tabs)
  TabLayout tabs;
  @BindView(R.id.pager)
  ViewPager pager;

  /**
   * The array order sets the tab order, and the pager adapter returns these same instances by
   * position.
   */
  private final ContributionsFragment[] fragments = {
      ContributionsFragment.newInstance(ContributionsFragment.Filter.ALL),
      ContributionsFragment.newInstance(ContributionsFragment.Filter.SAVED),
      ContributionsFragment.newInstance(ContributionsFragment.Filter.SENT)};

  public MyContributionsActivity() {
  }

  public static void startActivity(Context context) {
    // The context is cast to BaseActivity, so any other caller fails with ClassCastException. The
    // intent is started only inside the callback given to executeWithPermission.
    PermUtils.executeWithPermission((BaseActivity) context, PermUtils.MEDIA_STORAGE_PERMISSIONS,
        RequestCodes.Permission.READ_EXTERNAL_STORAGE, () -> {
          Intent intent = new Intent(context, MyContributionsActivity.class);
          OpenUtils.startWithActivityTransitionAppear(context, intent);
        });

    // syncDrawer runs right after the permission request is made and does not wait for the
    // callback.
    if (context instanceof DrawerActivity){
      ((DrawerActivity) context).syncDrawer();
    }
  }

  @Override
  protected PrimaryDrawerItem getDrawerItem() {
    return DRAWER_ITEM;
  }

  @Override
  protected int getContentId() {
    return R.layout.activity_my_contributions;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    showHomeAsUp(true);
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
    // setupWithViewPager creates one tab per adapter page. The adapter does not override
    // getPageTitle, so the loop below sets the tab text.
    tabs.setupWithViewPager(pager);
    for (int i = 0; i < fragments.length; i++) {
      TabLayout.Tab tab = tabs.getTabAt(i);
      // getTitle reads the filter that newInstance set, so it works before the fragment's view
      // exists.
      tab.setText(fragments[i].getTitle());
    }
  }
}
