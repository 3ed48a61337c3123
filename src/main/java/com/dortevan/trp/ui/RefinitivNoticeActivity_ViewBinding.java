/*
 * Fills the notice activity's bound fields by looking up four views in a given view tree, and
 * clears them again on unbind. findRequiredViewAsType fails if a view is absent or of another
 * type.
 */
package com.dortevan.trp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dortevan.trp.R;
import com.dortevan.trp.ui.base.BaseActivity_ViewBinding;

public class RefinitivNoticeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RefinitivNoticeActivity target;

  @UiThread
  public RefinitivNoticeActivity_ViewBinding(RefinitivNoticeActivity target) {
    // Uses the window's decor view as the tree, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RefinitivNoticeActivity_ViewBinding(RefinitivNoticeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.refinitivNoticeTextview1 = Utils.findRequiredViewAsType(source, R.id.refinitivNoticeTextview1, "field 'refinitivNoticeTextview1'", TextView.class);
    target.refinitivNoticeTextview2 = Utils.findRequiredViewAsType(source, R.id.refinitivNoticeTextview2, "field 'refinitivNoticeTextview2'", TextView.class);
    target.refinitivNoticeTextview3 = Utils.findRequiredViewAsType(source, R.id.refinitivNoticeTextview3, "field 'refinitivNoticeTextview3'", TextView.class);
    target.refinitivLogo = Utils.findRequiredViewAsType(source, R.id.refinitivLogo, "field 'refinitivLogo'", ImageView.class);
  }

  /**
   * Can run only once. The target is nulled before the fields, so a second call throws instead of
   * clearing again. The superclass unbind runs last.
   */
  @Override
  public void unbind() {
    RefinitivNoticeActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.refinitivNoticeTextview1 = null;
    target.refinitivNoticeTextview2 = null;
    target.refinitivNoticeTextview3 = null;
    target.refinitivLogo = null;

    super.unbind();
  }
}
