/*
 * Binds the views of the SearchNameActivity layout onto the activity's fields with Butter Knife
 * helpers, and routes clicks on the add_new view to the activity's addNew method. The constructor
 * runs the base binding, then looks up each required view in the source view and assigns it.
 * unbind reverses this by clearing the fields and the click listener, and it may succeed only
 * once.
 */
package com.dortevan.trp.ui.contribution;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortevan.trp.R;
import com.dortevan.trp.ui.base.BaseActivity_ViewBinding;

public class SearchNameActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SearchNameActivity target;

  private View view2131689797;

  @UiThread
  public SearchNameActivity_ViewBinding(SearchNameActivity target) {
    // Using the window's decor view as the source means every lookup searches the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchNameActivity_ViewBinding(final SearchNameActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.searchResults = Utils.findRequiredViewAsType(source, R.id.search_results, "field 'searchResults'", RecyclerView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", LinearLayout.class);
    target.question = Utils.findRequiredViewAsType(source, R.id.question, "field 'question'", TextView.class);
    target.insertNew = Utils.findRequiredViewAsType(source, R.id.insert_new, "field 'insertNew'", EditText.class);
    view = Utils.findRequiredView(source, R.id.add_new, "method 'addNew'");
    // The clicked view is kept here so unbind can detach its listener later.
    view2131689797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addNew();
      }
    });
  }

  @Override
  public void unbind() {
    SearchNameActivity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.searchResults = null;
    target.empty = null;
    target.question = null;
    target.insertNew = null;

    view2131689797.setOnClickListener(null);
    view2131689797 = null;

    // The base class's bindings are cleared only after this class's own.
    super.unbind();
  }
}
