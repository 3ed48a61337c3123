/*
 * Connects NavigableActivity's two view fields to the views in its layout and clears them again on
 * unbind. The base binding is applied first in the constructor and released last in unbind.
 */
package com.dortevan.trp.ui.base;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.internal.Utils;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.dortevan.trp.R;

public class NavigableActivity_ViewBinding extends BaseActivity_ViewBinding {
  private NavigableActivity target;

  @UiThread
  public NavigableActivity_ViewBinding(NavigableActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NavigableActivity_ViewBinding(NavigableActivity target, View source) {
    super(target, source);

    this.target = target;

    // contribute is looked up as optional and may stay null, which is why the activity checks it
    // before use. bottomBar is required, so a layout without it fails here.
    target.contribute = Utils.findOptionalViewAsType(source, R.id.contribute, "field 'contribute'", FloatingActionButton.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", BottomNavigationBar.class);
  }

  @Override
  public void unbind() {
    NavigableActivity target = this.target;
    // A second unbind throws instead of clearing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contribute = null;
    target.bottomBar = null;

    super.unbind();
  }
}
