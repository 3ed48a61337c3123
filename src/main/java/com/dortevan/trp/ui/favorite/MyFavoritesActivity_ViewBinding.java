/*
 * Binds the My Favorites tab strip and pager into the activity after the base binding has run, and
 * in unbind nulls them before handing over to the base unbind.
 */
package com.dortevan.trp.ui.favorite;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.dortevan.trp.R;
import com.dortevan.trp.ui.base.BaseActivity_ViewBinding;

/**
 * Binds the tabs and pager of My Favorites; the drawer has no bindings of its own.
 */
public class MyFavoritesActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MyFavoritesActivity target;

  @UiThread
  public MyFavoritesActivity_ViewBinding(MyFavoritesActivity target) {
    // The decor view holds the whole window, so any id in the activity's layout can be found from
    // it once the content is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFavoritesActivity_ViewBinding(MyFavoritesActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MyFavoritesActivity target = this.target;
    // Only one unbind is allowed; the second throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.pager = null;

    super.unbind();
  }
}
