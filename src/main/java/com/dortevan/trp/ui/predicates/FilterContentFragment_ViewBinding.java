/*
 * Connects a FilterContentFragment's views and clicks, binding in the constructor and clearing in
 * unbind. The constructor looks up each view in the given source view, assigns name, reset and
 * list onto the fragment, and routes taps on reset, apply, back and close to the fragment methods
 * of the same names. unbind clears those fields and removes the four listeners.
 */
package com.dortevan.trp.ui.predicates;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortevan.trp.R;

/**
 * Binds one filter's value list, its reset text (also a click target), apply, back and close.
 */
public class FilterContentFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  private FilterContentFragment target;

  // Click targets are kept so unbind can remove their listeners.
  private View resetView;
  private View applyView;
  private View backView;
  private View closeView;

  @UiThread
  public FilterContentFragment_ViewBinding(final FilterContentFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or the view has another type.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // The reset view is looked up once and used both as the fragment's field and as a click
    // target.
    view = Utils.findRequiredView(source, R.id.reset, "field 'reset' and method 'reset'");
    target.reset = Utils.castView(view, R.id.reset, "field 'reset'", TextView.class);
    resetView = view;
    // Debouncing ignores a tap that arrives right after another, so one press cannot run reset
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reset();
      }
    });
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.apply, "method 'apply'");
    applyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.apply();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterContentFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.reset = null;
    target.list = null;

    // Removing the listeners stops the views from calling into the fragment after unbind.
    resetView.setOnClickListener(null);
    resetView = null;
    applyView.setOnClickListener(null);
    applyView = null;
    backView.setOnClickListener(null);
    backView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
