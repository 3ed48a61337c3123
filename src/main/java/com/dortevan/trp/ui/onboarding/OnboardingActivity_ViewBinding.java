/*
 * Connects the onboarding pager and dot indicator to the activity and routes taps on skip, free
 * trial and login to the activity's methods of the same names. Each tap goes through ButterKnife's
 * debouncing listener, which ignores further debounced taps until the re-enable that the first tap
 * posted to the view has run, so a quick double tap starts one action. unbind clears the two
 * fields and detaches all three listeners before the base unbind runs.
 */
package com.dortevan.trp.ui.onboarding;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortevan.trp.R;
import com.dortevan.trp.ui.base.BaseActivity_ViewBinding;

import orwir.widget.carousel.indicator.DotIndicator;

/**
 * Binds the onboarding pager and indicator, and wires skip, free trial and login.
 */
public class OnboardingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OnboardingActivity target;

  // Click targets are kept so unbind can remove their listeners.
  private View skipView;
  private View freeTrialView;
  private View loginView;

  @UiThread
  public OnboardingActivity_ViewBinding(OnboardingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnboardingActivity_ViewBinding(final OnboardingActivity target, View source) {
    super(target, source);

    this.target = target;

    // view is reused for each click target; the matching stored field is what keeps each one for
    // unbind.
    View view;
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", DotIndicator.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    // Only a click is bound here, no field, so the view is looked up without a type check.
    view = Utils.findRequiredView(source, R.id.skip, "method 'skip'");
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skip();
      }
    });
    view = Utils.findRequiredView(source, R.id.free_trial, "method 'requestFreeTrial'");
    freeTrialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestFreeTrial();
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "method 'login'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
  }

  @Override
  public void unbind() {
    OnboardingActivity target = this.target;
    // A second unbind throws here instead of touching listeners on views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicator = null;
    target.pager = null;

    // The listeners hold the final target, so removing them drops the views' reference to the
    // activity.
    skipView.setOnClickListener(null);
    skipView = null;
    freeTrialView.setOnClickListener(null);
    freeTrialView = null;
    loginView.setOnClickListener(null);
    loginView = null;

    super.unbind();
  }
}
