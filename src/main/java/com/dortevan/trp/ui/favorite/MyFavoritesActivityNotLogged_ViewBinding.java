/*
 * ButterKnife binding for the not-logged favorites screen. It looks up the login and request_trial
 * views under the source view and attaches click listeners that call the activity's handlers.
 * unbind detaches them, and the superclass binds and unbinds the base activity's views.
 */
package com.dortevan.trp.ui.favorite;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortevan.trp.R;
import com.dortevan.trp.ui.base.BaseActivity_ViewBinding;

public class MyFavoritesActivityNotLogged_ViewBinding extends BaseActivity_ViewBinding {
  private MyFavoritesActivityNotLogged target;

  private View loginView;
  private View requestTrialView;

  @UiThread
  public MyFavoritesActivityNotLogged_ViewBinding(MyFavoritesActivityNotLogged target) {
    // For an activity the lookup root is the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFavoritesActivityNotLogged_ViewBinding(MyFavoritesActivityNotLogged target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the view is missing from the layout; the text names the method for that error
    // message.
    view = Utils.findRequiredView(source, R.id.login, "method 'login'");
    loginView = view;
    // The debouncing listener drops a click that arrives before the previous one is handled, so a
    // double tap starts one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.request_trial, "method 'requestTrial'");
    requestTrialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestTrial();
      }
    });
  }

  @Override
  public void unbind() {
    // A null target marks bindings already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are removed and view references dropped so the binding keeps nothing from the
    // activity; the base bindings are cleared last.
    loginView.setOnClickListener(null);
    loginView = null;
    requestTrialView.setOnClickListener(null);
    requestTrialView = null;

    super.unbind();
  }
}
