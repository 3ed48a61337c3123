/*
 * Puts the contribution form's views into the activity's fields and wires four clickable labels to
 * activity methods, then undoes both in unbind. The constructor finds each view by id under the
 * source view, casts it to the expected type and stores it directly in the activity's
 * package-visible fields. The four clickable views are also kept in fields of this object, so
 * unbind can detach their listeners. Each binding may be unbound at most once: unbind nulls the
 * activity fields, removes the listeners and only then calls the base class unbind.
 */
package com.dortevan.trp.ui.contribution;

import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appyvet.rangebar.RangeBar;
import com.dortevan.trp.R;
import com.dortevan.trp.ui.base.BaseActivity_ViewBinding;

public class ContributionActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and nulled at the start of unbind; a null value is how unbind detects
   * that it has already run.
   */
  private ContributionActivity target;

  /**
   * The four clickable views are kept here only so unbind can remove their listeners; the
   * constructor sets each of them once.
   */
  private View view2131689737;

  private View view2131689739;

  private View view2131689733;

  private View view2131689732;

  @UiThread
  public ContributionActivity_ViewBinding(ContributionActivity target) {
    // With no explicit root, the search starts at the window's decor view, so every bound id must
    // be somewhere in the activity's view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContributionActivity_ViewBinding(final ContributionActivity target, View source) {
    // The base class binds its own views before this class binds the contribution form.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when no view has this id or the view has another type. The
    // quoted string only names the field in that error message.
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextInputLayout.class);
    target.userEmail = Utils.findRequiredViewAsType(source, R.id.user_email, "field 'userEmail'", TextInputLayout.class);
    target.userPhoneNumber = Utils.findRequiredViewAsType(source, R.id.user_phone_number, "field 'userPhoneNumber'", TextInputLayout.class);
    target.projectName = Utils.findRequiredViewAsType(source, R.id.project_name, "field 'projectName'", TextInputLayout.class);
    target.developerName = Utils.findRequiredViewAsType(source, R.id.developer_name, "field 'developerName'", TextInputLayout.class);
    target.consultantName = Utils.findRequiredViewAsType(source, R.id.consultant_name, "field 'consultantName'", TextInputLayout.class);
    target.contractorName = Utils.findRequiredViewAsType(source, R.id.contractor_name, "field 'contractorName'", TextInputLayout.class);
    target.plotNumber = Utils.findRequiredViewAsType(source, R.id.plot_number, "field 'plotNumber'", TextInputLayout.class);
    target.completionPercent = Utils.findRequiredViewAsType(source, R.id.completion_percent, "field 'completionPercent'", RangeBar.class);
    target.percent = Utils.findRequiredViewAsType(source, R.id.percent, "field 'percent'", TextView.class);
    target.ongoing = Utils.findRequiredViewAsType(source, R.id.ongoing, "field 'ongoing'", TextView.class);
    target.onHold = Utils.findRequiredViewAsType(source, R.id.on_hold, "field 'onHold'", TextView.class);
    target.completed = Utils.findRequiredViewAsType(source, R.id.completed, "field 'completed'", TextView.class);
    target.cancelled = Utils.findRequiredViewAsType(source, R.id.cancelled, "field 'cancelled'", TextView.class);
    target.delayed = Utils.findRequiredViewAsType(source, R.id.delayed, "field 'delayed'", TextView.class);
    // The view is looked up once and then cast, because the same view is stored in a field and
    // also given a click listener.
    view = Utils.findRequiredView(source, R.id.add_photos, "field 'addPhotos' and method 'addPhotos'");
    target.addPhotos = Utils.castView(view, R.id.add_photos, "field 'addPhotos'", TextView.class);
    view2131689737 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not run addPhotos twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPhotos();
      }
    });
    target.photosView = Utils.findRequiredViewAsType(source, R.id.photos, "field 'photosView'", RecyclerView.class);
    target.contactsView = Utils.findRequiredViewAsType(source, R.id.contacts, "field 'contactsView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_contacts, "field 'addContacts' and method 'addContacts'");
    target.addContacts = Utils.castView(view, R.id.add_contacts, "field 'addContacts'", TextView.class);
    view2131689739 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addContacts();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_location_snapshots, "field 'addSnapshots' and method 'addLocationSnapshots'");
    target.addSnapshots = Utils.castView(view, R.id.add_location_snapshots, "field 'addSnapshots'", TextView.class);
    view2131689733 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addLocationSnapshots();
      }
    });
    // MyGridView is used without an import, so it is a type in this same package.
    target.locationGridView = Utils.findRequiredViewAsType(source, R.id.snapshots_gridview, "field 'locationGridView'", MyGridView.class);
    target.mapScreenshotsLabel = Utils.findRequiredViewAsType(source, R.id.label_map_screenshots, "field 'mapScreenshotsLabel'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.label_clear_location, "field 'clearLocation' and method 'clearLocation'");
    target.clearLocation = Utils.castView(view, R.id.label_clear_location, "field 'clearLocation'", TextView.class);
    view2131689732 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearLocation();
      }
    });
    target.comments = Utils.findRequiredViewAsType(source, R.id.comments, "field 'comments'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    ContributionActivity target = this.target;
    // A second unbind fails here instead of nulling the fields and detaching the listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before any other step, so any later call hits the check above.
    this.target = null;

    target.userName = null;
    target.userEmail = null;
    target.userPhoneNumber = null;
    target.projectName = null;
    target.developerName = null;
    target.consultantName = null;
    target.contractorName = null;
    target.plotNumber = null;
    target.completionPercent = null;
    target.percent = null;
    target.ongoing = null;
    target.onHold = null;
    target.completed = null;
    target.cancelled = null;
    target.delayed = null;
    target.addPhotos = null;
    target.photosView = null;
    target.contactsView = null;
    target.addContacts = null;
    target.addSnapshots = null;
    target.locationGridView = null;
    target.mapScreenshotsLabel = null;
    target.progress = null;
    target.clearLocation = null;
    target.comments = null;

    // Detaching each listener drops the anonymous listeners, and with them the views' references
    // back to the activity.
    view2131689737.setOnClickListener(null);
    view2131689737 = null;
    view2131689739.setOnClickListener(null);
    view2131689739 = null;
    view2131689733.setOnClickListener(null);
    view2131689733 = null;
    view2131689732.setOnClickListener(null);
    view2131689732 = null;

    // The base class is unbound last, after this class has released everything it set.
    super.unbind();
  }
}
