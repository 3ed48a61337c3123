/*
 * Fills the news tab's fields when built from its view, and unbind later sets them back to null;
 * one binding serves one unbind.
 */
package com.dortevan.trp.ui.companies.company;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortevan.trp.R;

/**
 * Binds the company news tab's list and empty text from its inflated layout.
 */
public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  @UiThread
  public NewsFragment_ViewBinding(NewsFragment target, View source) {
    this.target = target;

    // Butterknife's findRequiredViewAsType throws if the id is missing or the view has another
    // type; the quoted field name goes into that error.
    target.companyNews = Utils.findRequiredViewAsType(source, R.id.news, "field 'companyNews'", RecyclerView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsFragment target = this.target;
    // The first unbind nulls target below, so a second call fails here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.companyNews = null;
    target.empty = null;
  }
}
