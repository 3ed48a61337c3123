/*
 * Binds BaseActivity's view fields to views in its layout, wires the contribute click, and clears
 * all of them again on unbind. Every lookup is optional, so a layout without one of these ids
 * leaves that field null instead of failing. The binding keeps the target and the contribute view
 * so unbind can reset the fields and detach the listener. Because unbind clears the target, it can
 * run only once.
 */
package com.dortevan.trp.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortevan.trp.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  private View contributeView;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    // Searches from the window's decor view, so the whole activity hierarchy is covered.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(final BaseActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.swipe = Utils.findOptionalViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.vscroll = Utils.findOptionalViewAsType(source, R.id.vscroll, "field 'vscroll'", NestedScrollView.class);
    target.noInternet = Utils.findOptionalViewAsType(source, R.id.no_internet, "field 'noInternet'", TextView.class);
    view = source.findViewById(R.id.contribute);
    if (view != null) {
      contributeView = view;
      // The debouncing listener drops rapid repeat taps before calling contribute.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.contribute();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    // Since target is set to null just below, a second unbind reaches this check and throws
    // instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.swipe = null;
    target.vscroll = null;
    target.noInternet = null;

    if (contributeView != null) {
      contributeView.setOnClickListener(null);
      contributeView = null;
    }
  }
}
