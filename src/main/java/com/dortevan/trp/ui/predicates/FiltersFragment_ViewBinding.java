/*
 * Fills the filters overlay's list and reset fields from its root view and sends taps on reset,
 * apply and close to the fragment's methods of the same names through debounced listeners. The
 * binding implements Unbinder directly, so unbind has no base class to call and handles every
 * field and listener itself.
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
 * Binds the filters overlay: its list, the reset text (also a click target), apply and close.
 */
public class FiltersFragment_ViewBinding implements Unbinder {
  private FiltersFragment target;

  // Click targets are kept so unbind can remove their listeners.
  private View resetView;
  private View applyView;
  private View closeView;

  @UiThread
  public FiltersFragment_ViewBinding(final FiltersFragment target, View source) {
    this.target = target;

    View view;
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    // One lookup serves reset both as a field and as a click target: it is found untyped, cast to
    // TextView for the field, and kept raw in resetView for the listener.
    view = Utils.findRequiredView(source, R.id.reset, "field 'reset' and method 'reset'");
    target.reset = Utils.castView(view, R.id.reset, "field 'reset'", TextView.class);
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reset();
      }
    });
    view = Utils.findRequiredView(source, R.id.apply, "method 'apply'");
    applyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.apply();
      }
    });
    // close is bound only as a click target, like apply.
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
    // Fragment fields are nulled before the listeners go, so the listeners are removed through the
    // stored views; target.reset is already null by then.
    FiltersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.reset = null;

    resetView.setOnClickListener(null);
    resetView = null;
    applyView.setOnClickListener(null);
    applyView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
