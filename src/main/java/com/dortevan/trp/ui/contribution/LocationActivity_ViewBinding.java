/*
 * Puts the location screen's seven views, including the map-type buttons, the two snapshot holders
 * and the map container, into the activity's fields after the base class binds its own views. No
 * click listeners are set, so unbind only nulls those fields before calling the base unbind. Each
 * binding may be unbound at most once.
 */
package com.dortevan.trp.ui.contribution;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.dortevan.trp.R;
import com.dortevan.trp.ui.base.BaseActivity_ViewBinding;

public class LocationActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LocationActivity target;

  @UiThread
  public LocationActivity_ViewBinding(LocationActivity target) {
    // The search starts at the window's decor view, so each id must exist in the activity's view
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationActivity_ViewBinding(LocationActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing view or a view of the wrong type throws here. The quoted string names the field
    // for that error.
    target.mapStreetBtn = Utils.findRequiredViewAsType(source, R.id.mapStreet, "field 'mapStreetBtn'", Button.class);
    target.mapSatBtn = Utils.findRequiredViewAsType(source, R.id.mapSat, "field 'mapSatBtn'", Button.class);
    target.snapshotHolder1 = Utils.findRequiredViewAsType(source, R.id.snapshot_holder1, "field 'snapshotHolder1'", ImageView.class);
    target.snapshotHolder2 = Utils.findRequiredViewAsType(source, R.id.snapshot_holder2, "field 'snapshotHolder2'", ImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.switchMapGroup = Utils.findRequiredViewAsType(source, R.id.switch_map_group, "field 'switchMapGroup'", ViewGroup.class);
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.mapContainer, "field 'mapContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    LocationActivity target = this.target;
    // A second call fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapStreetBtn = null;
    target.mapSatBtn = null;
    target.snapshotHolder1 = null;
    target.snapshotHolder2 = null;
    target.progress = null;
    target.switchMapGroup = null;
    target.mapContainer = null;

    // The base class is unbound after this class's fields are cleared.
    super.unbind();
  }
}
